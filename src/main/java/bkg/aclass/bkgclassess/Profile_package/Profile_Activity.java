/*
 * Shows the student's profile from the static fields of Data_Class and offers two exits: the edit
 * button opens Profile_Edit_Activity and the finish button closes this screen. onCreate only binds
 * views and listeners. The values are written by setValues from onResume, so they are read again
 * every time the screen comes to the front. Each optional row is hidden when its Data_Class field
 * is an empty string and is shown with its text otherwise.
 */
package bkg.aclass.bkgclassess.Profile_package;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;
import bkg.aclass.bkgclassess.R;

import com.squareup.picasso.Picasso;

public class Profile_Activity extends AppCompatActivity {

    /**
     * Each text view pairs with a row layout on the next line; when a value is missing, setValues
     * hides the whole row rather than just the text.
     */
    TextView name, number, guardian_name, class_name, dob, address, schoolname, alter_number;
    RelativeLayout email_layout, number_layout, guardian_layout, address_layout, dob_layout, class_layout, school_layout, alternum_layout;
    ImageView profile_image, edit_profile;
    RelativeLayout finish_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        email_layout = findViewById(R.id.rel_email);
        number_layout = findViewById(R.id.rel_number);
        guardian_layout = findViewById(R.id.guardian_layout);
        address_layout = findViewById(R.id.address_layout);
        dob_layout = findViewById(R.id.dob_layout);
        class_layout = findViewById(R.id.classname_layout);
        school_layout = findViewById(R.id.schoolname_layout);
        alternum_layout = findViewById(R.id.alternativenumber_layout);

        name = findViewById(R.id.profile_name);
        number = findViewById(R.id.profile_number);
        guardian_name = findViewById(R.id.profile_guardian_name);
        class_name = findViewById(R.id.profile_classname);
        dob = findViewById(R.id.profile_dob);
        address = findViewById(R.id.profile_address);
        schoolname = findViewById(R.id.txt_schoolname);
        alter_number = findViewById(R.id.txt_alternum);


        profile_image = findViewById(R.id.profile_image);

        finish_btn = findViewById(R.id.profile_finish_btn);

        edit_profile = findViewById(R.id.edit_profile);

        edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit screen writes to the same Data_Class fields that setValues reads, so no
                // data is passed in the intent.
                startActivity(new Intent(Profile_Activity.this,Profile_Edit_Activity.class));
            }
        });

        finish_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this activity, running the return transition if one was set up for it.
                finishAfterTransition();
            }
        });
    }

    // Filled on every resume, so a profile saved in the edit screen shows on return.
    @Override
    protected void onResume() {
        super.onResume();
        setValues();
    }


    /**
     * Both branches set the visibility explicitly because this runs on every resume. A row hidden
     * on an earlier pass must become visible again once its value is filled, and a shown row must
     * hide if its value was cleared.
     */
    private void setValues(){

        // The name has no row to hide. When it is empty, the view keeps whatever text it already
        // had, either from the layout or from an earlier resume.
        if(!Data_Class.name.equals("")){
            name.setText(Data_Class.name);
        }

        if(Data_Class.mob_number.equals("")){
            number_layout.setVisibility(View.GONE);
        }
        else{
            number_layout.setVisibility(View.VISIBLE);
            number.setText(Data_Class.mob_number);
        }


        if(Data_Class.guaridan_name.equals("")){
            guardian_layout.setVisibility(View.GONE);
        }
        else{
            guardian_layout.setVisibility(View.VISIBLE);
            guardian_name.setText(Data_Class.guaridan_name);
        }


        if(Data_Class.student_class.equals("")){
            class_layout.setVisibility(View.GONE);
        }
        else{
            class_layout.setVisibility(View.VISIBLE);
            class_name.setText(Data_Class.student_class);
        }



        if(Data_Class.dob.equals("")){
            dob_layout.setVisibility(View.GONE);
        }
        else{
            dob_layout.setVisibility(View.VISIBLE);
            dob.setText(Data_Class.dob);
        }


        if(Data_Class.address.equals("")){
            address_layout.setVisibility(View.GONE);
        }
        else{
            address_layout.setVisibility(View.VISIBLE);
            address.setText(Data_Class.address);
        }


        if(Data_Class.school_name.equals("")){
            school_layout.setVisibility(View.GONE);
        }
        else{
            school_layout.setVisibility(View.VISIBLE);
            schoolname.setText(Data_Class.school_name);
        }


        if(Data_Class.alternate_number.equals("")){
            alternum_layout.setVisibility(View.GONE);
        }
        else{
            alternum_layout.setVisibility(View.VISIBLE);
            alter_number.setText(Data_Class.alternate_number);
        }


        // With an empty image the bundled drawable is set directly. Otherwise Picasso loads
        // Data_Class.image asynchronously and shows the same drawable as a placeholder until the
        // load finishes.
        if(Data_Class.image.equals("")){
            profile_image.setImageResource(R.drawable.student_profile_img);
        }
        else{
            Picasso.with(Profile_Activity.this).load(Data_Class.image).placeholder(R.drawable.student_profile_img).into(profile_image);
        }
    }
}
