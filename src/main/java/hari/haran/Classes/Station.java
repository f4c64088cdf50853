package hari.haran.Classes;

/**
 * A station with a label, name, city and a single-character letter. The three-argument
 * constructor leaves the letter unset until setLetter.
 */
public class Station {
    public String label;
    private String name, city;
    private char letter;

    public Station(String label, String name, String city) {
        this.label = label;
        this.name = name;
        this.city = city;
    }
    public Station(String label, String name, String city, char letter) {
        this.label = label;
        this.name = name;
        this.city = city;
        this.letter = letter;
    }

    public String getLabel() {
        return label;
    }

    public void setLetter(char letter) {
        this.letter = letter;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public char getLetter() {
        return letter;
    }
}
