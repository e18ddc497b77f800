/*
 * Holds the fields of a registration form and turns each one into a validity flag, using regular
 * expressions or empty and sentinel checks. The full constructor trims and checks every field at
 * once, while each setter rechecks a single field without trimming. isValidForm recombines a fixed
 * subset of the flags on every call, so its result reflects whatever setters have run since
 * construction.
 */
package com.pridavex.ubiimarketp.Model;

import android.graphics.Bitmap;

public class SignUpForm {
    private String username;
    private String password;
    private String passwordConfirm;
    private String email;
    private String name;
    private String lastname;
    private String ci;
    private String ci_prefix;
    private String phone;
    private String state;
    private String city;
    private String street;
    private String house;
    private Bitmap image;
    private String latitud;
    private String longitud;
    private String urbanizacion;
    private String municipio;
    private String referencia;
    private String alias;
    private String fechaN;


    /**
     * Each flag records whether its field passed its check the last time it was assigned. Flags
     * that were never assigned stay false.
     */
    private boolean validUsername;
    private boolean validPassword;
    private boolean validPasswordConfirm;
    private boolean validEmail;
    private boolean validName;
    private boolean validLastname;
    private boolean validCi;
    private boolean validPhone;
    private boolean validStreet;
    private boolean validHouse;
    private boolean validState;
    private boolean validCity;
    private boolean validImage;
    private boolean validForm;
    private boolean validLatitud;
    private boolean validLongitud;
    private boolean validUrbanizacion;
    private boolean validMunicipio;
    private boolean validReferencia;
    private boolean validAlias;
    private boolean validFechaN;

    /**
     * Every String argument except street is dereferenced by trim or equals, so a null in any of
     * them throws NullPointerException. Only street is null-checked before matching.
     */
    public SignUpForm(String username, String password, String passwordConfirm, String email, String name, String lastname, String ci, String ci_prefix, String phone, String state, String city, String street, String house, Bitmap image, String latitud, String longitud, String urbanizacion, String municipio, String referencia, String alias, String fechaN) {
        this.username = username;
        this.password = password;
        this.passwordConfirm = passwordConfirm;
        this.email = email;
        this.name = name;
        this.lastname = lastname;
        this.ci = ci;
        this.phone = phone;
        this.state = state;
        this.city = city;
        this.street = street;
        this.house = house;
        this.image = image;
        this.ci_prefix = ci_prefix;
        this.latitud = latitud;
        this.longitud = longitud;
        this.urbanizacion = urbanizacion;
        this.municipio = municipio;
        this.referencia = referencia;
        this.alias = alias;
        this.fechaN = fechaN;
        String patternName = "^[A-Za-z0-9\\ ]+(?:[ _-][A-Za-z0-9\\ ]+)*$";
        // Accepts runs of letters, digits and spaces joined by single spaces, underscores or
        // hyphens. "juan_perez" passes, while "juan__perez" and "_juan" fail because a separator
        // must sit between two runs.
        this.validUsername = username.trim().matches(patternName);
        // Requires six to fifteen characters drawn only from letters, digits and @$!%#*?&. so
        // "abc12" fails for having five characters, and any other symbol also fails.
        String patternPassword = "^[a-zA-Z0-9@$!%#*?&\\.]{6,15}$";
        this.validPassword = password.trim().matches(patternPassword);
        // The pattern is matched against the trimmed confirmation, but equals compares the raw
        // strings. Trailing spaces on only one side therefore make the confirmation invalid.
        this.validPasswordConfirm = (passwordConfirm.trim().matches(patternPassword) && passwordConfirm.equals(password));
        String patternEmail = "^[A-Za-z0-9+_.-]+@(.+)$";
        this.validEmail = email.trim().matches(patternEmail);
        // String.matches must cover the whole string, so the trailing $ has no effect. Names need
        // 2 to 25 characters from ASCII letters, spaces and the U+00C0 to U+00FF range.
        String patternNames = "[a-zA-Z\\u00C0-\\u00FF\\ ]{2,25}$";
        this.validName = name.trim().matches(patternNames);
        this.validLastname = lastname.trim().matches(patternNames);
        String patternCi = "[0-9]{6,8}";
        this.validCi = ci.trim().matches(patternCi);
        // Requires exactly the shape (dddd) ddd-dd-dd with one space after the closing
        // parenthesis, for example "(1234) 567-89-01".
        String patternPhone = "^\\((\\d{4})\\)[\\ ](\\d{3})[-](\\d{2})[-](\\d{2})$";
        this.validPhone = phone.trim().matches(patternPhone);
        // Allows letters, digits, the U+00C0 to U+00FF range, ASCII punctuation and spaces, from 2
        // to 50 characters. street, house, referencia and alias all use this pattern.
        String patternStreetHouse = "[a-zA-Z0-9\\u00C0-\\u00FF\\p{Punct}\\ ]{2,50}$";
        this.validStreet = street != null && street.trim().matches(patternStreetHouse);
        this.validHouse = house.trim().matches(patternStreetHouse);
        this.validState = !state.equals("");
        this.validCity = !city.equals("");
        this.validImage = image != null;
        // Latitude and longitude arrive as strings, and only the literal "0.0" counts as not
        // chosen. Any other text passes, including text that is not a number.
        this.validLatitud = !latitud.equals("0.0");
        this.validLongitud = !longitud.equals("0.0") && longitud != null;
        this.validUrbanizacion = !urbanizacion.equals("");
        this.validMunicipio = !municipio.equals("");
        this.validReferencia = referencia.trim().matches(patternStreetHouse);
        this.validAlias = alias.trim().matches(patternStreetHouse);
        this.validFechaN = !fechaN.equals("");
        // Only these fifteen flags decide validity. validStreet, validState, validCity, validImage
        // and validMunicipio are computed but left out.
        this.validForm = validUsername && validPassword && validPasswordConfirm && validFechaN && validEmail && validName && validLastname && validCi && validPhone && validLatitud && validLongitud && validHouse && validReferencia && validAlias && validUrbanizacion;

    }

    /**
     * Leaves every flag false. latitud, longitud, urbanizacion, referencia, alias and fechaN have
     * no setters, so isValidForm returns false for any form built this way.
     */
    public SignUpForm() {
    }

    public String getUsername() {
        return username;
    }

    /**
     * Unlike the constructor, this setter and the ones below check the value as given without
     * trimming. A null argument throws NullPointerException, except in setStreet, which
     * null-checks first.
     */
    public void setUsername(String username) {
        String patternName = "^[A-Za-z0-9\\ ]+(?:[ _-][A-Za-z0-9\\ ]+)*$";
        this.username = username;
        this.validUsername = username.matches(patternName);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        String patternPassword = "^[a-zA-Z0-9@$!%#*?&\\.]{6,15}$";
        this.password = password;
        this.validPassword = password.matches(patternPassword);
    }

    public String getPasswordConfirm() {
        return passwordConfirm;
    }

    /**
     * Compares against the password field as it currently stands, so setPassword must run first. A
     * later setPassword does not refresh validPasswordConfirm.
     */
    public void setPasswordConfirm(String passwordConfirm) {
        String patternPassword = "^[a-zA-Z0-9@$!%#*?&\\.]{6,15}$";
        this.passwordConfirm = passwordConfirm;
        this.validPasswordConfirm = passwordConfirm.matches(patternPassword) && passwordConfirm.equals(password);

    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        String patternEmail = "^[A-Za-z0-9+_.-]+@(.+)$";
        this.email = email;
        this.validEmail = email.matches(patternEmail);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        String patternName = "[a-zA-Z\\u00C0-\\u00FF\\ ]{2,25}$";
        this.name = name;
        this.validName = name.matches(patternName);
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        String patternName = "[a-zA-Z\\u00C0-\\u00FF\\ ]{2,25}$";
        this.lastname = lastname;
        this.validLastname = lastname.matches(patternName);
    }

    public String getCi() {
        return ci;
    }

    public void setCi(String ci) {
        String patternCi = "[0-9]{6,8}";
        this.ci = ci;
        this.validCi = ci.matches(patternCi);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        String patternPhone = "^\\((\\d{4})\\)[\\ ](\\d{3})[-](\\d{2})[-](\\d{2})$";
        this.phone = phone;
        this.validPhone = phone.matches(patternPhone);
    }

    public String getState() {
        return state;
    }

    /**
     * Does not update validState. Like validCity, that flag is set only by the full constructor,
     * and isValidForm does not read it.
     */
    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        String patternStreetHouse = "[a-zA-Z0-9\\u00C0-\\u00FF\\p{Punct}\\ ]{2,50}$";
        this.street = street;
        this.validStreet = street != null && street.matches(patternStreetHouse);
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        String patternStreetHouse = "[a-zA-Z0-9\\u00C0-\\u00FF\\p{Punct}\\ ]{2,50}$";
        this.house = house;
        this.validHouse = house.matches(patternStreetHouse);
    }

    public Bitmap getImage() {
        return image;
    }

    /**
     * Updates validImage, but isValidForm ignores that flag, so a missing image alone does not
     * make the form invalid.
     */
    public void setImage(Bitmap image) {
        this.image = image;
        this.validImage = image != null;

    }

    /**
     * Recomputes the result from the stored flags on every call instead of returning the value the
     * constructor cached, so changes made through setters are reflected.
     */
    public boolean isValidForm() {
        validForm = validUsername && validPassword && validPasswordConfirm && validFechaN && validEmail && validName && validLastname && validCi && validPhone && validLatitud && validLongitud && validHouse && validReferencia && validAlias && validUrbanizacion;
        return validForm;
    }

    public String getCi_prefix() {
        return ci_prefix;
    }

    public void setCi_prefix(String ci_prefix) {
        this.ci_prefix = ci_prefix;
    }


}
