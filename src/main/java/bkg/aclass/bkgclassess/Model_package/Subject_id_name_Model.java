/*
 * Pairs a subject id with a subject name; both are fixed by the constructor and returned exactly
 * as stored by the getters.
 */
package bkg.aclass.bkgclassess.Model_package;

public class Subject_id_name_Model {

    String subject_id,subject_name;

    public Subject_id_name_Model(String subject_id, String subject_name) {
        this.subject_id = subject_id;
        this.subject_name = subject_name;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }
}
