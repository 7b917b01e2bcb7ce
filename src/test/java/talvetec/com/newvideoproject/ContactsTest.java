/*
 * Robolectric tests of the contacts screens against a Backend rule the tests seed with SQL: rows
 * are put into tblMember before Session.login, the contacts list is opened from the main screen,
 * and the search, edit and add screens are built from the intent Session.next hands back after a
 * click. Helpers read the list adapter's rows and the message a save shows. Checks cover the
 * backend rows through backend.sql and the device's own database through VideoSettingsTest.local.
 * Rows seeded after the list is loaded are on the backend only, which the input-check test relies
 * on.
 */
package talvetec.com.newvideoproject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** The contact list, the contact search, editing and adding a contact; the input checks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContactsTest {

    /**
     * As a JUnit rule the backend wraps each test; every seed and backend check below goes through
     * its sql method.
     */
    @Rule
    public Backend backend = new Backend();

    /** A contact of the seed account on the backend (broker: the account, dccomp_id 501). */
    void contact(int id, String first, String last, String email, String phone, String modified) throws Exception {
        // Each seeded contact gets ParentId 1, BrokerId 501, Flag 'Y', MemberType 'C' and login_id
        // '1001'. Type and statuses are empty strings, and CreatedDate and LastModified both take
        // the given stamp. The tests below change single columns with UPDATE to move a contact out
        // of the account or to hide it.
        backend.sql("INSERT INTO tblMember(MemberId, ParentId, FirstName, MiddleName, LastName, BirthDate, ContactType,"
                + " ContStatus1, ContStatus2, Phone1, Email, CreatedDate, LastModified, Flag, MemberType, Subscribe,"
                + " BrokerId, ipadFlag, login_id) VALUES (" + id + ", 1, '" + first + "', '', '" + last + "', '', '',"
                + " '', '', '" + phone + "', '" + email + "', '" + modified + "', '" + modified + "', 'Y', 'C', 'Y',"
                + " 501, 'N', '1001')");
    }

    /**
     * The LastModified stamps fall from Ann to Dora, and the list test expects the rows in that
     * same order, Ann first.
     */
    void threeContacts() throws Exception {
        contact(601, "Ann", "Lee", "ann@example.com", "555-0101", "2024-05-03 10:00:00");
        contact(602, "Carl", "Moss", "carl@example.com", "555-0102", "2024-05-02 10:00:00");
        contact(603, "Dora", "Finch", "dora@example.com", "555-0103", "2024-05-01 10:00:00");
    }

    /** Ann's type, statuses, state, country, second phone and company. */
    void annsDetails() throws Exception {
        // Ann's ContactType '1' names this Buyer row. The search shows "Buyer", while the list row
        // keeps the raw "1".
        backend.sql("INSERT INTO tblContTypeMst(TypeId, `Desc`, Flag, login_id) VALUES (1, 'Buyer', 'Y', '1001')");
        backend.sql("INSERT INTO tblCountryState(csId, `Desc`, login_id) VALUES (10, 'Colorado', '1001'),"
                + " (20, 'United States', '1001')");
        // The tests expect status ids '1' and '2' to read as Hot and Warm. StateId 10 and
        // CountryId 20 point at the two tblCountryState rows just inserted.
        backend.sql("UPDATE tblMember SET ContactType = '1', ContStatus1 = '1', ContStatus2 = '2', StateId = 10,"
                + " CountryId = 20, Phone2 = '555-0201', Company = 'Lee Realty' WHERE MemberId = 601");
    }

    /** The fields a row map holds from column 10 on, in the order of the query's columns. */
    static String laterFields(HashMap<String, String> row) {
        // String.join writes a missing key as "null", so an absent field fails the comparison
        // visibly. For example, Ann's row gives "1|-Not Provided-|Hot|Warm|Colorado|United
        // States|555-0201|Lee Realty|501".
        return String.join("|", row.get(ManageContactListFragment.CATEGORY), row.get(ManageContactListFragment.COUNTY),
                row.get(ManageContactListFragment.PRIMARY_STATUS), row.get(ManageContactListFragment.SECOND_STATUS),
                row.get(ManageContactListFragment.STATE), row.get(ManageContactListFragment.COUNTRY),
                row.get(ManageContactListFragment.PHONE_2), row.get(ManageContactListFragment.COMPANY),
                row.get(ManageContactListFragment.BROKER_ID));
    }

    /** Logs in and taps the drawer's contacts entry; answers the list once it is loaded. */
    static ListView openContacts(MainActivity main) throws Exception {
        // Clicking activityBtn opens the contacts screen. openContacts is also called again after
        // a save to reload the list.
        main.findViewById(R.id.activityBtn).performClick();
        // An empty account may never get an adapter, so the wait also ends once the no-contact
        // image is visible. Without that, the empty-list test would wait forever.
        Backend.waitFor(() -> main.findViewById(R.id.listContact) != null
                && (((ListView) main.findViewById(R.id.listContact)).getAdapter() != null
                || main.findViewById(R.id.nocontactimg).getVisibility() == View.VISIBLE));
        return main.findViewById(R.id.listContact);
    }

    /**
     * Builds a row view for the given position and answers the text of one of its TextViews.
     */
    static String rowText(ListView list, int position, int id) {
        // Passing a null convertView makes the adapter inflate a fresh row instead of reusing one.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static HashMap<String, String> row(ListView list, int position) {
        // The cast holds for the search list too, since searchListsTheMatchWithItsFields reads its
        // rows through this helper.
        return ((ListViewForManageContcat) list.getAdapter()).data.get(position);
    }

    @Test
    public void contactListShowsTheAccountsContacts() throws Exception {
        // Of the five contacts seeded here, 604 belongs to another parent and broker, and 605 has
        // Flag 'N'. Only 601 to 603 are expected in the list.
        threeContacts();
        annsDetails();
        contact(604, "Eve", "Other", "eve@example.com", "555-0104", "2024-05-04 10:00:00");
        backend.sql("UPDATE tblMember SET ParentId = 999, BrokerId = 999 WHERE MemberId = 604");
        contact(605, "Gil", "Gone", "gil@example.com", "555-0105", "2024-05-05 10:00:00");
        backend.sql("UPDATE tblMember SET Flag = 'N' WHERE MemberId = 605");
        MainActivity main = Session.login();
        ListView list = openContacts(main);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Three rows means both the foreign contact and the flagged-off contact are left out.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Ann Lee", rowText(list, 0, R.id.firstName));
        assertEquals("ann@example.com", rowText(list, 0, R.id.pEmailId));
        assertEquals("555-0101", row(list, 0).get(ManageContactListFragment.PHONE_1));
        // COUNTY was never seeded, so the list fills it with "-Not Provided-".
        assertEquals("1|-Not Provided-|Hot|Warm|Colorado|United States|555-0201|Lee Realty|501", laterFields(row(list, 0)));
        assertEquals("Carl Moss", rowText(list, 1, R.id.firstName));
        assertEquals("Dora Finch", rowText(list, 2, R.id.firstName));
        assertEquals("501", row(list, 2).get(ManageContactListFragment.BROKER_ID));
    }

    @Test
    public void noContactsShowTheNoContactImage() throws Exception {
        // With no seeded contacts the list is hidden and the image shown instead.
        MainActivity main = Session.login();
        ListView list = openContacts(main);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.nocontactimg).getVisibility());
    }

    @Test
    public void searchListsTheMatchWithItsFields() throws Exception {
        threeContacts();
        annsDetails();
        MainActivity main = Session.login();
        openContacts(main);
        // The search button starts Searching_Activity. The test builds that activity itself from
        // the captured intent.
        main.findViewById(R.id.search).performClick();
        Searching_Activity search = Robolectric.buildActivity(Searching_Activity.class,
                Session.next(Searching_Activity.class)).setup().get();
        EditText text = search.findViewById(R.id.editsearch);
        // Setting the text updates the result list with no further click. "lee" matches only Ann
        // Lee among the three contacts.
        text.setText("lee");
        ListView list = search.findViewById(R.id.searchlistview);
        assertEquals(1, list.getAdapter().getCount());
        HashMap<String, String> found = row(list, 0);
        assertEquals("Ann Lee", found.get(Searching_Activity.FIRST_LAST_NAME));
        assertEquals("ann@example.com", found.get(Searching_Activity.PEMAIL));
        assertEquals("555-0101", found.get(Searching_Activity.PHONE_1));
        assertEquals("Buyer", found.get(Searching_Activity.CATEGORY));
        assertEquals("Hot", found.get(Searching_Activity.PRIMARY_STATUS));
        assertEquals("Warm", found.get(Searching_Activity.SECOND_STATUS));
        assertEquals("Colorado", found.get(Searching_Activity.STATE));
        assertEquals("United States", found.get(Searching_Activity.COUNTRY));
        assertEquals("555-0201", found.get(Searching_Activity.PHONE_2));
        assertEquals("Lee Realty", found.get(Searching_Activity.COMPANY));
        assertEquals("501", found.get(Searching_Activity.BROKER_ID));
        // A search with no match hides the list and shows the no-result image.
        text.setText("nobody");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.noResultimg).getVisibility());
    }

    @Test
    public void editSavesTheContactOnBothSides() throws Exception {
        threeContacts();
        MainActivity main = Session.login();
        ListView list = openContacts(main);
        // Row 1 is Carl (602), since the seeded rows come back as Ann, Carl, Dora.
        list.getAdapter().getView(1, null, list).findViewById(R.id.editManageContact).performClick();
        EditContact edit = Robolectric.buildActivity(EditContact.class, Session.next(EditContact.class)).setup().get();
        assertEquals("Carl", ((EditText) edit.findViewById(R.id.editfirstName)).getText().toString());
        // editOn is clicked before any field is changed, in every edit path of these tests.
        edit.findViewById(R.id.editOn).performClick();
        ((EditText) edit.findViewById(R.id.editfirstName)).setText("Carlos");
        ((EditText) edit.findViewById(R.id.editprimaryEmail)).setText("carlos@example.com");
        edit.findViewById(R.id.editsaveContact).performClick();
        assertEquals("Contact updated successfully.", ShadowToast.getTextOfLatestToast());
        // The edit is checked on the backend and in the local database.
        assertEquals("Carlos carlos@example.com",
                backend.sql("SELECT FirstName || ' ' || Email FROM tblMember WHERE MemberId = 602"));
        assertEquals("Carlos carlos@example.com",
                VideoSettingsTest.local("SELECT FirstName || ' ' || Email FROM tblMember WHERE MemberId = 602"));
        // After the reload the edited contact is expected at row 0, ahead of Ann.
        list = openContacts(main);
        assertEquals("Carlos Moss", rowText(list, 0, R.id.firstName));
        assertEquals("carlos@example.com", rowText(list, 0, R.id.pEmailId));
        // what the screen does not show stays as it was
        assertEquals("555-0102", row(list, 0).get(ManageContactListFragment.PHONE_1));
    }

    @Test
    public void anOfflineEditUpdatesTheContactInPlace() throws Exception {
        threeContacts();
        MainActivity main = Session.login();
        ListView list = openContacts(main);
        list.getAdapter().getView(1, null, list).findViewById(R.id.editManageContact).performClick();
        EditContact edit = Robolectric.buildActivity(EditContact.class, Session.next(EditContact.class)).setup().get();
        // Turning the default network off makes the save take its offline path. That path asks for
        // confirmation in a dialog.
        shadowOf((ConnectivityManager) edit.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        edit.findViewById(R.id.editOn).performClick();
        ((EditText) edit.findViewById(R.id.editfirstName)).setText("Carlos");
        edit.findViewById(R.id.editsaveContact).performClick();
        // The confirmation dialog's OK button completes the offline save. Its toast differs from
        // the online one.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("Contact Successfully Updated.", ShadowToast.getTextOfLatestToast());
        // The local row is found by Carl's unchanged email, so MemberId 602 shows the row was
        // updated, not replaced. ipadFlag changes from the seeded 'N' to 'Y'.
        assertEquals("602 Carlos Moss Y", VideoSettingsTest.local("SELECT MemberId || ' ' || FirstName || ' ' || LastName"
                + " || ' ' || ipadFlag FROM tblMember WHERE Email = 'carl@example.com'"));
        // The count staying at three shows the offline edit added no second row.
        assertEquals(3, openContacts(main).getAdapter().getCount());
    }

    @Test
    public void aContactWithoutTypeStatusOrDatesIsListedAndEdited() throws Exception {
        // Hal's type, statuses, birth date and LastModified are set to NULL. This checks that the
        // list and the edit screen both cope with those gaps.
        contact(607, "Hal", "Open", "hal@example.com", "555-0107", "2024-05-07 10:00:00");
        backend.sql("UPDATE tblMember SET ContactType = NULL, ContStatus1 = NULL, ContStatus2 = NULL, BirthDate = NULL,"
                + " LastModified = NULL WHERE MemberId = 607");
        MainActivity main = Session.login();
        ListView list = openContacts(main);
        assertEquals("Hal Open", rowText(list, 0, R.id.firstName));
        list.getAdapter().getView(0, null, list).findViewById(R.id.editManageContact).performClick();
        EditContact edit = Robolectric.buildActivity(EditContact.class, Session.next(EditContact.class)).setup().get();
        assertEquals("Hal", ((EditText) edit.findViewById(R.id.editfirstName)).getText().toString());
        assertEquals("hal@example.com", ((EditText) edit.findViewById(R.id.editprimaryEmail)).getText().toString());
        edit.findViewById(R.id.editOn).performClick();
        ((EditText) edit.findViewById(R.id.editlastName)).setText("Opal");
        edit.findViewById(R.id.editsaveContact).performClick();
        assertEquals("Contact updated successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("Hal Opal", backend.sql("SELECT FirstName || ' ' || LastName FROM tblMember WHERE MemberId = 607"));
    }

    @Test
    public void addCreatesTheContactOnBothSides() throws Exception {
        threeContacts();
        MainActivity main = Session.login();
        openContacts(main);
        // The add button starts addContact, built below from the captured intent.
        main.findViewById(R.id.addBtn).performClick();
        addContact add = Robolectric.buildActivity(addContact.class, Session.next(addContact.class)).setup().get();
        ((EditText) add.findViewById(R.id.addfirstName)).setText("Bea");
        ((EditText) add.findViewById(R.id.addlastName)).setText("Stone");
        ((EditText) add.findViewById(R.id.addprimaryEmail)).setText("bea@example.com");
        add.findViewById(R.id.addsaveContact).performClick();
        // The add finishes after the click returns, so the test waits for its toast rather than
        // reading it at once.
        Backend.waitFor(() -> "Contact Added successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // The new row must carry MemberType 'C' and BrokerId 501, the same as seeded contacts. Its
        // MemberId is then looked up in the local database.
        String memberId = backend.sql("SELECT MemberId FROM tblMember WHERE Email = 'bea@example.com'"
                + " AND FirstName = 'Bea' AND LastName = 'Stone' AND MemberType = 'C' AND BrokerId = 501");
        assertEquals("Bea Stone", VideoSettingsTest.local("SELECT FirstName || ' ' || LastName FROM tblMember WHERE MemberId = "
                + memberId + " AND Email = 'bea@example.com'"));
        ListView list = openContacts(main);
        // Four rows, with Bea first, shows the new contact in the reloaded list.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Bea Stone", rowText(list, 0, R.id.firstName));
    }

    /** The message a save shows: the Snackbar's text, else the latest Toast's. */
    static String message(Activity screen, int save) {
        // Clearing earlier toasts keeps an older message from being returned when the save shows
        // none.
        ShadowToast.reset();
        screen.findViewById(save).performClick();
        // Idling the main looper runs work the click posted, so a Snackbar or Toast it creates is
        // in place before reading.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = screen.findViewById(android.support.design.R.id.snackbar_text);
        // This answers null when neither a Snackbar nor a Toast has appeared yet, which add
        // handles by waiting.
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static String edit(Intent intent, String first, String last, String email) {
        // Every call builds a new activity from the same intent. Each check therefore starts from
        // the contact as loaded, not from the previous attempt's input.
        EditContact edit = Robolectric.buildActivity(EditContact.class, intent).setup().get();
        edit.findViewById(R.id.editOn).performClick();
        ((EditText) edit.findViewById(R.id.editfirstName)).setText(first);
        ((EditText) edit.findViewById(R.id.editlastName)).setText(last);
        ((EditText) edit.findViewById(R.id.editprimaryEmail)).setText(email);
        return message(edit, R.id.editsaveContact);
    }

    static String add(Intent intent, String first, String last, String email) throws Exception {
        addContact add = Robolectric.buildActivity(addContact.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.addfirstName)).setText(first);
        ((EditText) add.findViewById(R.id.addlastName)).setText(last);
        ((EditText) add.findViewById(R.id.addprimaryEmail)).setText(email);
        String shown = message(add, R.id.addsaveContact);
        // A null here means the check finished after the click returned. The duplicate-email check
        // for an address found only on the backend is such a case, so the helper waits for its
        // toast.
        if (shown == null) {
            Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            shown = ShadowToast.getTextOfLatestToast();
        }
        return shown;
    }

    @Test
    public void inputChecksOfEditAndAddGiveTheirMessages() throws Exception {
        threeContacts();
        MainActivity main = Session.login();
        ListView list = openContacts(main);
        // Tom is seeded after the list has loaded, so his email exists on the backend only. Ann's
        // and Dora's emails are among the loaded contacts, and the two cases give different
        // messages.
        contact(606, "Tom", "Taken", "taken@example.com", "555-0106", "2024-05-06 10:00:00"); // not synced yet

        list.getAdapter().getView(1, null, list).findViewById(R.id.editManageContact).performClick();
        Intent editing = Session.next(EditContact.class);
        // A digit in the first name ("Carl2") and a hyphen in the last name ("Mo-ss") are both
        // rejected as special characters.
        assertEquals("Special Characters  not allowed in First Name", edit(editing, "Carl2", "Moss", "carl@example.com"));
        assertEquals("Special Characters  not allowed in Last Name", edit(editing, "Carl", "Mo-ss", "carl@example.com"));
        assertEquals("Please Enter First Name.", edit(editing, "", "Moss", "carl@example.com"));
        assertEquals("Please Enter Last Name.", edit(editing, "Carl", "", "carl@example.com"));
        assertEquals("Please Enter Email Id.", edit(editing, "Carl", "Moss", ""));
        // "carl@" has no domain, so it fails the email format check rather than the empty check.
        assertEquals("Please Enter Valid Email Id.", edit(editing, "Carl", "Moss", "carl@"));
        assertEquals("Sorry! This Email Id is already register.", edit(editing, "Carl", "Moss", "ann@example.com"));
        assertEquals("Email Id already exist. Please Enter another email id",
                edit(editing, "Carl", "Moss", "taken@example.com"));
        // After every rejected attempt the backend row for 602 still holds the original name and
        // email.
        assertEquals("Carl Moss carl@example.com",
                backend.sql("SELECT FirstName || ' ' || LastName || ' ' || Email FROM tblMember WHERE MemberId = 602"));

        main.findViewById(R.id.addBtn).performClick();
        Intent adding = Session.next(addContact.class);
        // The add screen rejects "!" in the first name and a space inside the last name as special
        // characters.
        assertEquals("Special Characters  not allowed in First Name", add(adding, "Bea!", "Stone", "bea@example.com"));
        assertEquals("Special Characters  not allowed in Last Name", add(adding, "Bea", "St one", "bea@example.com"));
        assertEquals("Please Enter First Name.", add(adding, "", "Stone", "bea@example.com"));
        assertEquals("Please Enter Last Name.", add(adding, "Bea", "", "bea@example.com"));
        assertEquals("Please Enter Email Id.", add(adding, "Bea", "Stone", ""));
        // "bea.example.com" lacks an "@", so it is refused as not valid.
        assertEquals("Please Enter Valid Email Id.", add(adding, "Bea", "Stone", "bea.example.com"));
        assertEquals("Sorry! This Email Id is already register.", add(adding, "Bea", "Stone", "dora@example.com"));
        assertEquals("Email Id already exist. Please Enter another email id",
                add(adding, "Bea", "Stone", "taken@example.com"));
        // None of the rejected adds left a row named Bea on the backend.
        assertEquals("0", backend.sql("SELECT COUNT(*) FROM tblMember WHERE FirstName = 'Bea'"));
    }
}
