package com.pridavex.ubiimarketp.Model;

import java.util.ArrayList;

/**
 * A group of options: its name and the option texts PackageRecyclerViewAdapter turns into radio
 * buttons.
 */
public class MenuModelParteDos {

    private String name;
    private ArrayList<String> children;

    public String getName() {
        return name;
    }

    public ArrayList<String> getChildren() {
        return children;
    }
}
