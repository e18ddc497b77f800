/*
 * A full-screen dialog that shows the dialog_token layout, whose back button only dismisses it.
 * onCreate sets the content first, then stretches the window to match its parent and wires the
 * button, because findViewById only finds views after setContentView.
 */
package com.pridavex.ubiimarketp.LoadDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.pridavex.ubiimarketp.R;

public class DialogToken extends Dialog  {

    public Activity c;
    public ImageButton backBtn;

    public DialogToken(Activity a) {
        super(a,R.style.full_screen_dialog);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_token);
        // The window is sized here, after the content is set, so the layout fills the whole screen
        // rather than wrapping its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        botones();
    }

    private void botones(){
        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogToken.this.dismiss();
            }
        });
    }
}
