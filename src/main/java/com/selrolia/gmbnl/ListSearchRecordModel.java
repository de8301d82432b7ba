/*
 * Plain holder for one list row, with a getter and setter for each field. The string fields
 * default to empty and the int image field defaults to 0. DetailActivity fills name, text3 and
 * text4 with a statement entry's description, amount and date.
 */
package com.selrolia.gmbnl;

public class ListSearchRecordModel
{
    private String Name="";
    /**
     * An int, so it defaults to 0 rather than to an empty string like the other fields.
     */
    private int  Image;
    private String Image2="";
    private String Url="";
    private String Email="";
    private String Id="";
    private String text3="";
    private String text4="";
    private String text5="";
    private String text6="";

    public String getText4() {
        return text4;
    }

    public void setText4(String text4) {
        this.text4 = text4;
    }

    public String getText5() {
        return text5;
    }

    public void setText5(String text5) {
        this.text5 = text5;
    }

    public String getText6() {
        return text6;
    }

    public void setText6(String text6) {
        this.text6 = text6;
    }


    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }



    public String getName() {
        return Name;
    }
    public void setName(String name) {
        this.Name = name;
    }
    public int getImage() {
        return Image;
    }
    public void setImage(int image) {
        this.Image = image;
    }
    public String getImage2() {
        return Image2;
    }

    public void setImage2(String image2) {
        this.Image2 = image2;
    }



    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        this.Url = url;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }


}
