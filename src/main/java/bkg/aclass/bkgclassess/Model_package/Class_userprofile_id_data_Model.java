/*
 * Holds an id and a name string, set together in the constructor and read back through the
 * getters.
 */
package bkg.aclass.bkgclassess.Model_package;

public class Class_userprofile_id_data_Model {

    String id,name;

    public Class_userprofile_id_data_Model(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
