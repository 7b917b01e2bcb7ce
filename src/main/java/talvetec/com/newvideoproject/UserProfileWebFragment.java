package talvetec.com.newvideoproject;

/**
 * Profile and settings of the drawer: the backend's profile page for the logged-in account.
 */
public class UserProfileWebFragment extends WebPageFragment {

    @Override
    String pageUrl() {
        return WebPageActivity.page("user_profile_mobile.php", login_id).build().toString();
    }
}
