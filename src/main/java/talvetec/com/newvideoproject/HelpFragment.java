package talvetec.com.newvideoproject;

/**
 * Help and support of the drawer: the backend's help page for the logged-in account.
 */
public class HelpFragment extends WebPageFragment {

    @Override
    String pageUrl() {
        return WebPageActivity.page("help_mobile.php", login_id).build().toString();
    }
}
