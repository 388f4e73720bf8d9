/*
 * Enables the OtpDialog's alternate resend button only when the newly selected spinner contact
 * differs from the contact last sent to, as judged by OtpDialog.isSameContact. Nothing changes
 * before a contact has been chosen or when the button is absent.
 */
package com.cyrotor.android.iq.account;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final OtpDialog owner;

    ItemSelectedListener(OtpDialog owner){
        this.owner=owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (owner.selectedContact != null && owner.anotherResendButton != null) {
            owner.anotherResendButton.setEnabled(
                    !owner.isSameContact(owner.selectedContact, owner.contacts.get(position)));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
