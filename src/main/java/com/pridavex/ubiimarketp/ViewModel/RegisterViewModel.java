/*
 * Holds the sign-up form being filled in as observable LiveData, so every screen sharing this
 * ViewModel sees each form passed to setSignUpForm.
 */
package com.pridavex.ubiimarketp.ViewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pridavex.ubiimarketp.Model.SignUpForm;

public class RegisterViewModel extends ViewModel {

    private MutableLiveData<SignUpForm> signUpForm;

    public RegisterViewModel() {
        signUpForm = new MutableLiveData<>();
    }

    public MutableLiveData<SignUpForm> getSignUpForm() {
        return signUpForm;
    }

    public void setSignUpForm(SignUpForm signUpForm){
        this.signUpForm.setValue(signUpForm);
    }

}
