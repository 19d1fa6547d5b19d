/*
 * Holds a student's profile details, with plain getters and setters for each.
 */
package bkg.aclass.bkgclassess.Model_package;

public class Student_model {

    /**
     * There is no constructor, so each string starts as null until its setter is called.
     */
    String name,dob,guaridan_name ,address,image,mob_number;

    /**
     * An int, so it reads 0 until setProfile_status is called.
     */
    int profile_status;

    public int getProfile_status() {
        return profile_status;
    }

    public String getAddress() {
        return address;
    }

    public String getDob() {
        return dob;
    }

    public String getGuaridan_name() {
        return guaridan_name;
    }

    public String getImage() {
        return image;
    }

    public String getMob_number() {
        return mob_number;
    }

    public String getName() {
        return name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setGuaridan_name(String guaridan_name) {
        this.guaridan_name = guaridan_name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMob_number(String mob_number) {
        this.mob_number = mob_number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfile_status(int profile_status) {
        this.profile_status = profile_status;
    }
}
