/*
 * Holds the app's process-wide shared state as public static fields: server endpoint URLs, the
 * logged-in student's profile, the current test's questions, answers and score counts, and lists
 * of classes, groups, subjects, chapters and materials that screens fill and read. Fields are
 * plain statics with no locking, so each reader sees whatever value was last assigned, whichever
 * thread assigned it. A few static methods return fixed menu labels as fresh lists.
 */
package bkg.aclass.bkgclassess.DataHandle_Package;

import bkg.aclass.bkgclassess.Model_package.Chapter_id_name_model;
import bkg.aclass.bkgclassess.Model_package.Chapter_material_model;
import bkg.aclass.bkgclassess.Model_package.Class_id_name_model;
import bkg.aclass.bkgclassess.Model_package.Class_userprofile_id_data_Model;
import bkg.aclass.bkgclassess.Model_package.Group_id_name_model;
import bkg.aclass.bkgclassess.Model_package.Subject_id_name_Model;
import bkg.aclass.bkgclassess.Model_package.Test_ques_data_model;
import bkg.aclass.bkgclassess.Model_package.Test_ques_data_model_received_answer;
import bkg.aclass.bkgclassess.Model_package.Test_ques_model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Data_Class
{

    /**
     * The base address can be overridden with the baseurl system property; otherwise the built-in
     * default is used. It must end with a slash, since each endpoint below is formed by appending
     * a path segment.
     */
    static public String baseurl=System.getProperty("baseurl", "http://backend.example/Set_Api/");

    /**
     * Every endpoint string is concatenated once, when the class initializes, so assigning a new
     * baseurl afterwards leaves these URLs pointing at the old base.
     */
    static public String Login_API = baseurl+"login";
    static public String Registration_API = baseurl+"registration";
    static public String OTP_confirm_n_get_password_API = baseurl+"confirmotp";
    static public String PROFILE_edit_API = baseurl+"addprofile";
    static public String Chapters_API = baseurl+"chapters";
    static public String Chapter_material_API = baseurl+"chapter_material";
    static public String Test_Available_API = baseurl+"test";
    static public String Test_Questions_Data_API = baseurl+"test_questions";
    static public String Received_test_result_API = baseurl+"received_answer";
    static public String Subject_Fetch_Available_API = baseurl+"subjects";
    static public String Fetch_Classes_from_groupid_API = baseurl+"classes";
    static public String Change_PASSWORD_API = baseurl+"change_pass";
    static public String Forget_PASSWORD_API = baseurl+"forget";
    static public String RESEND_OTP_API = baseurl+"resend_otp";
    static public String ATTENDANCE_API = baseurl+"attendance";


   /**
    * Map of the user's answers during a test, keyed and valued by strings; it lives for the whole
    * process, so entries from earlier use remain until they are removed.
    */
   static public Map<String,String> test_answer_input=new HashMap<String, String>();
    static public String default_string="source";


    static public ArrayList<Class_id_name_model> class_id_name_models=new ArrayList<>();
    static public ArrayList<Group_id_name_model> group_id_name_models=new ArrayList<>();
    static public ArrayList<Group_id_name_model> BKG_group_id_name_models=new ArrayList<>();

    static public ArrayList<Class_userprofile_id_data_Model> class_category_bkg_junior
            =new ArrayList<>();
    static public ArrayList<Class_userprofile_id_data_Model> class_category_science_class
            =new ArrayList<>();
    static public ArrayList<Class_userprofile_id_data_Model> class_category_bkg_senior
            =new ArrayList<>();
    static public ArrayList<Class_userprofile_id_data_Model> class_category_bkg_commerce
            =new ArrayList<>();

    static public String incredible_group_id="";
    static public String easy_group_id="";


    /**
     * Each of these menu builders returns a new list on every call, so a caller may add to or sort
     * its copy without changing what other callers get.
     */
    static public ArrayList<String> getBKG_classes_category()
    {

        ArrayList<String> temp=new ArrayList<>();
        temp.add("Acme junior");
        temp.add("Acme science class");
        temp.add("Acme senior");
        temp.add("Acme commerce");
        return temp;
    }


    static public ArrayList<String> getArrayCoachingClasses()
    {

        ArrayList<String> temp=new ArrayList<>();
        temp.add("6th");
        temp.add("7th");
        temp.add("8th");
        temp.add("9th");
        temp.add("10th");
        temp.add("11th");
        temp.add("12th");
        return temp;
    }


    static public ArrayList<String> getArray_Higher_Inner_menu()
    {

        ArrayList<String> temp=new ArrayList<>();
        temp.add("Physics");
        temp.add("Chemistry");
        temp.add("Maths");
        temp.add("Biology");

        return temp;
    }

    static public ArrayList<String> getArray_secondary_Inner_menu()
    {

        ArrayList<String> temp=new ArrayList<>();
        temp.add("Take Test!");
        temp.add("Notes");
        temp.add("Lectures");

        return temp;
    }


    static public Boolean test_started=false;

    /**
     * Starts as the literal text "null", not a null reference.
     */
    static public String heading="null";
    static public int delay_time=2000;

    static public String STUDENT_NUMBER = "";
    static public Boolean Logged_in = false;
    /**
     * Name of the SharedPreferences file used for login data; Setting_Activity sets the
     * data_available flag in it to false on logout.
     */
    static public String shared_pref_name = "Login_cred";
    /**
     * Last body stored by Data_Fetching_class: set to an empty string before each request and on a
     * network error, and to the reply text on success.
     */
    static public String Received_Data = "";
    static public String name = "";
    static public String address = "";
    static public String mob_number = "";
    static public String image = "";
    static public String guaridan_name = "";
    static public String dob = "";
    static public String profile_status = "";
    static public String clas_id = "";
    static public String student_class = "";
    static public String alternate_number = "";
    static public String school_name = "";


    static public String test_duration = "";
    static public String test_name = "";
    static public String message = "";
    static public String test_total_marks = "";
    static public String test_get_marks = "";
    static public String test_date = "";
    static public ArrayList<Class_userprofile_id_data_Model> list = new ArrayList<Class_userprofile_id_data_Model>();
    static public ArrayList<Class_userprofile_id_data_Model> class_userprofile_id_name_array
            = new ArrayList<Class_userprofile_id_data_Model>();
    /**
     * Questions of the test in progress, in page order; QuestionPagerAdapter builds one page per
     * element and uses its index plus one as the question number.
     */
    static public ArrayList<Test_ques_data_model> test_ques_data_models
            = new ArrayList<Test_ques_data_model>();

    static public ArrayList<Test_ques_data_model_received_answer> test_ques_data_model_received_answers
            = new ArrayList<Test_ques_data_model_received_answer>();


    /**
     * Score counters are primitive longs, so they start at 0 and keep their values between tests
     * unless reassigned.
     */
    static public long number_of_total_questions;
    static public long number_of_attempt;
    static public long number_of_not_attempt;
    static public long number_of_correct_answer;
    static public long number_of_incorrect_answer;


    static public ArrayList<Subject_id_name_Model> subject_id_name_array
            =new ArrayList<>();
    static public ArrayList<Chapter_id_name_model> chapter_id_name_models
            =new ArrayList<>();

    static public ArrayList<Chapter_material_model> chapter_material_models
            =new ArrayList<>();

    static public ArrayList<Test_ques_model> test_ques_models=new ArrayList<>();

    static public ArrayList<Subject_id_name_Model> subject_id_name_array_temp1=new ArrayList<>();




}
