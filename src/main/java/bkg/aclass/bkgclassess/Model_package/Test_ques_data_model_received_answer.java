/*
 * Holds one question together with its given and correct answers. Everything is set once in the
 * constructor, and there are no setters.
 */
package bkg.aclass.bkgclassess.Model_package;

public class Test_ques_data_model_received_answer {

    private String test_ques,test_ans;
    private String test_ques_no;
    private String ques_id;
    /**
     * The option, mark, right answer and diagram URL values are all strings, stored as passed.
     */
    private String A,B,C,D,test_ques_mark,test_ques_right_ans,diagram_url;

    /**
     * The question text comes before the question number here, the reverse of
     * Test_ques_data_model. Callers must match this order.
     */
    public Test_ques_data_model_received_answer(String test_ques, String test_ques_no, String test_ans, String ques_id, String a, String b, String c, String d, String test_ques_mark, String test_ques_right_ans, String diagram_url) {
        this.test_ques = test_ques;
        this.test_ans = test_ans;
        this.test_ques_no = test_ques_no;
        this.ques_id = ques_id;
        A = a;
        B = b;
        C = c;
        D = d;
        this.test_ques_mark = test_ques_mark;
        this.test_ques_right_ans =test_ques_right_ans;
        this.diagram_url =diagram_url;
    }

    public String getDiagram_url() {
        return diagram_url;
    }

    public String getTest_ques_right_ans() {
        return test_ques_right_ans;
    }

    public String getTest_ques_mark() {
        return test_ques_mark;
    }

    public String getQues_id() {
        return ques_id;
    }

    public String getD() {
        return D;
    }

    public String getC() {
        return C;
    }

    public String getB() {
        return B;
    }

    public String getA() {
        return A;
    }

    public String getTest_ques_no() {
        return test_ques_no;
    }

    public String getTest_ques() {
        return test_ques;
    }

    public String getTest_ans() {
        return test_ans;
    }
}
