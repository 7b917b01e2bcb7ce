package talvetec.com.newvideoproject;

/**
 * One of the four reports of the drawer, told apart by the argument "Report" (Engagement,
 * EmailOpen, Unsubscribe or VideoOpen): the backend's report page for the logged-in account.
 */
public class ReportsFragment extends WebPageFragment {

    @Override
    String pageUrl() {
        return WebPageActivity.page("reports_mobile.php", login_id)
                .appendQueryParameter("report", getArguments().getString("Report"))
                .build().toString();
    }
}
