/*
 * Holds one test question with its four options, marks, diagram URL, question type and penalty.
 * Test_available_Fragment builds one per entry in the reply's data array and collects them in
 * Data_Class.test_ques_data_models.
 */
package bkg.aclass.bkgclassess.Model_package;

public class Test_ques_data_model {

    /**
     * Every value is a string, including the question number, the marks and the minus marks.
     * Callers must parse them to do arithmetic.
     */
    String test_ques_no,test_ques, test_ans,ques_id,test_ques_right_ans,A,B,C,D,test_ques_mark,img_url,ques_type,question_minus_marks;
    /**
     * The fragment passes true here when the diagram field is "0".
     */
    Boolean diagram_available;

    /**
     * The diagram flag comes before ques_type and question_minus_marks, which differs from the
     * field order. Callers must follow this parameter order, not the declarations.
     */
    public Test_ques_data_model(String test_ques_no, String test_ques, String test_ans, String ques_id, String test_ques_right_ans, String a, String b, String c, String d, String test_ques_mark, String img_url,Boolean diagram_available, String ques_type, String question_minus_marks) {
        this.test_ques_no = test_ques_no;
        this.test_ques = test_ques;
        this.test_ans = test_ans;
        this.ques_id = ques_id;
        this.test_ques_right_ans = test_ques_right_ans;
        // The option fields are capitalised while the parameters are lower case. The names differ,
        // so no this prefix is needed.
        A = a;
        B = b;
        C = c;
        D = d;
        this.test_ques_mark = test_ques_mark;
        this.img_url=img_url;
        this.diagram_available=diagram_available;
        this.ques_type= ques_type;
        this.question_minus_marks=question_minus_marks;
    }

    public String getTest_ques_no() {
        return test_ques_no;
    }

    public void setTest_ques_no(String test_ques_no) {
        this.test_ques_no = test_ques_no;
    }

    public String getTest_ques() {
        return test_ques;
    }

    public void setTest_ques(String test_ques) {
        this.test_ques = test_ques;
    }

    public String getTest_ans() {
        return test_ans;
    }

    public void setTest_ans(String test_ans) {
        this.test_ans = test_ans;
    }

    public String getQues_id() {
        return ques_id;
    }

    public void setQues_id(String ques_id) {
        this.ques_id = ques_id;
    }

    public String getTest_ques_right_ans() {
        return test_ques_right_ans;
    }

    public void setTest_ques_right_ans(String test_ques_right_ans) {
        this.test_ques_right_ans = test_ques_right_ans;
    }

    public String getA() {
        return A;
    }

    public void setA(String a) {
        A = a;
    }

    public String getB() {
        return B;
    }

    public void setB(String b) {
        B = b;
    }

    public String getC() {
        return C;
    }

    public void setC(String c) {
        C = c;
    }

    public String getD() {
        return D;
    }

    public void setD(String d) {
        D = d;
    }

    public String getTest_ques_mark() {
        return test_ques_mark;
    }

    public void setTest_ques_mark(String test_ques_mark) {
        this.test_ques_mark = test_ques_mark;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    /**
     * Returns the flag as the constructor received it, with no check of img_url.
     */
    public Boolean getDiagram_available() {
        return diagram_available;
    }

    public void setDiagram_available(Boolean diagram_available) {
        this.diagram_available = diagram_available;
    }

    public String getQues_type() {
        return ques_type;
    }

    public void setQues_type(String ques_type) {
        this.ques_type = ques_type;
    }

    public String getQuestion_minus_marks() {
        return question_minus_marks;
    }

    public void setQuestion_minus_marks(String question_minus_marks) {
        this.question_minus_marks = question_minus_marks;
    }
}
