/*
 * Pairs a group's id and name, given once to the constructor and returned as stored by getters.
 */
package bkg.aclass.bkgclassess.Model_package;

public class Group_id_name_model {

    String id,name;

    public Group_id_name_model(String id, String name) {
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
