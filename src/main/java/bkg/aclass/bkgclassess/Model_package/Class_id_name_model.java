/*
 * Pairs a class id with its class name, both set in the constructor and returned unchanged by the
 * two getters.
 */
package bkg.aclass.bkgclassess.Model_package;

public class Class_id_name_model {

    String class_id,class_name;

    public Class_id_name_model(String class_id, String class_name) {
        this.class_id = class_id;
        this.class_name = class_name;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getClass_name() {
        return class_name;
    }
}
