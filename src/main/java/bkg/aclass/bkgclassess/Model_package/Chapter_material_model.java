/*
 * Holds one material entry: an id, a name and a URL, all stored as strings. They are set in the
 * constructor and can be replaced through the setters.
 */
package bkg.aclass.bkgclassess.Model_package;

public class Chapter_material_model {

    /**
     * All three values are kept exactly as passed; nothing checks or parses them.
     */
    String material_id,material_name,material_url;

    public Chapter_material_model(String material_id, String material_name, String material_url) {
        this.material_id = material_id;
        this.material_name = material_name;
        this.material_url = material_url;
    }

    public String getMaterial_id() {
        return material_id;
    }

    public String getMaterial_name() {
        return material_name;
    }

    public String getMaterial_url() {
        return material_url;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public void setMaterial_name(String material_name) {
        this.material_name = material_name;
    }

    public void setMaterial_url(String material_url) {
        this.material_url = material_url;
    }
}
