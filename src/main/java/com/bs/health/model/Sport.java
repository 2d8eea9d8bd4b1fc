package com.bs.health.model;

/**
 * A sport from the search results or the built-in list. sportMet is the MET value as text and must
 * parse as a double.
 */
public class Sport {
    private String sportId;
    private String sportName;
    private String sportImage;
    private String sportMet;

    public String getSportId() {
        return sportId;
    }

    public void setSportId(String sportId) {
        this.sportId = sportId;
    }

    public String getSportName() {
        return sportName;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    public String getSportImage() {
        return sportImage;
    }

    public void setSportImage(String sportImage) {
        this.sportImage = sportImage;
    }

    public String getSportMet() {
        return sportMet;
    }

    public void setSportMet(String sportMet) {
        this.sportMet = sportMet;
    }
}
