/*
 * Holds four strings for a test: id, name, number of questions and duration, all given to the
 * constructor; the getters return the id and the name.
 */
package bkg.aclass.bkgclassess.Model_package;

public class Test_ques_model {

    String id,name,number_of_questions,duration;

    public Test_ques_model(String id, String name, String number_of_questions, String duration) {
        this.id = id;
        this.name = name;
        this.number_of_questions = number_of_questions;
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
