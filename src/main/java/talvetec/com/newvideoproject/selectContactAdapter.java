/*
 * Lists contacts with a name, an email address and a checkbox, and keeps a comma-separated list of
 * checked member ids. The checked state of each row is kept in itemChecked by position, because
 * row views are re-inflated and would otherwise lose it. Every checkbox click updates
 * memberSelected and writes it to the "campaign_selected_contact" preferences under "name_array".
 */
package talvetec.com.newvideoproject;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class selectContactAdapter extends BaseAdapter {


    TextView contactName, emailId;
    CheckBox checkbox;
    /**
     * Sized once from data's size in the constructor, so every position passed to getView must
     * stay below that original size.
     */
    boolean [] itemChecked;
    /**
     * memberSelected grows as ids are checked, e.g. "3,7,"; memberId and campId are overwritten
     * with the last bound row's values.
     */
    String memberSelected ="", memberId="", campId;
    HashMap<String, String> resultp = new HashMap<String, String>();
    LayoutInflater inflater;
    ArrayList<HashMap<String, String>> data;
    Context context;
    SQLiteDatabase db;
    UprofdbHelper dbHelper;

    public selectContactAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
        itemChecked = new boolean[this.data.size()];

    }
    @Override
    public int getCount() {
        return data.size();
    }
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A new view is inflated for each call, so the row views and the name, email and checkbox
     * fields always refer to the most recently bound row.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.select_contact_item, parent, false);
        // Replaces the process-wide default uncaught exception handler each time a row is bound.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());

        resultp = data.get(position);
         contactName = (TextView) itemView.findViewById(R.id.firstName);
         emailId = (TextView) itemView.findViewById(R.id.pEmailId);
         checkbox = (CheckBox) itemView.findViewById(R.id.checkBoxContact);

        String fName = resultp.get(SelectContactForCampaign.FirstName);
        String lName = resultp.get(SelectContactForCampaign.LastName);
        String email = resultp.get(SelectContactForCampaign.Email);

        memberId = resultp.get(SelectContactForCampaign.MemberId);
        campId = resultp.get(SelectContactForCampaign.CampId);

        // String concatenation turns a missing name into the text "null", so a row with no last
        // name shows "Ann null".
        contactName.setText(fName+" "+lName);
        emailId.setText(email);
        emailId.setTextColor(Color.parseColor("#0969CF"));
        // Restores the box from itemChecked because the freshly inflated checkbox starts
        // unchecked.
        if (itemChecked[position])
            checkbox.setChecked(true);
        else
            checkbox.setChecked(false);
        //If Check boox Clicked

        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is read again at click time because the resultp field may now hold a
                // different row.
                resultp = data.get(position);
                if(((CheckBox) v).isChecked()){
                    // Checking prepends the id, unchecking takes it out again: checking id 7
                    // then id 3 gives "3,7,", and unchecking 7 leaves "3,".
                    itemChecked[position]=true;
                    memberSelected = (resultp.get(SelectContactForCampaign.MemberId)) + "," + memberSelected;

                } else {
                    itemChecked[position]=false;
                    // The leading comma lets the first id match ",id," too, and substring(1)
                    // removes it again: "3,7," becomes ",3,7,", removing ",3," leaves ",7,", and
                    // the result is "7,".
                    memberSelected = ("," + memberSelected).replace("," + resultp.get(SelectContactForCampaign.MemberId) + ",", ",").substring(1);

                }

                // Every click stores the selection; commit writes synchronously.
                SharedPreferences sharedpreferences = context.getSharedPreferences("campaign_selected_contact", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("name_array",memberSelected);
                editor.commit();
            }
        });



        return itemView;
    }

    /**
     * db is closed only when dbHelper is non-null, so db must be set whenever dbHelper is.
     */
    public void close() {
        if(dbHelper != null )
        {
            dbHelper.close();
            db.close();
        }
    }
}
