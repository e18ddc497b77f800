/*
 * Declares an activity subclass that adds no layout or behavior.
 */
package com.pridavex.ubiimarketp.Activities;

import androidx.appcompat.app.AppCompatActivity;

public class Activity_Paypal extends AppCompatActivity {
}
