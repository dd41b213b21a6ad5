/*
 * Detail page for someone known only from the phone's contacts. start packs the name, phone,
 * invite id, list row and invited flag into the intent under the EXTRA keys, readArguments reads
 * them back, and initViews shows the name and number. A tap on the number calls it. A tap on
 * invite builds a ContactPeopleEntity and passes it to FriendInviteUtil.inviteFriend, then marks
 * the page as invited so the button turns disabled. The invited flag lives only in this activity.
 */
package com.pelrofen.zdao.persondetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity;
import com.pelrofen.zdao.supercontact.FriendInviteUtil;
import com.pelrofen.zdao.util.CommonUtil;

/**
 * A person known only from the phone's contacts (not a user yet): name and number, a call, and an
 * invitation to join that is sent once.
 */
public class ContactPhonePersonDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Keys shared by start and readArguments. Renaming one side alone loses that value.
     */
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_PHONE = "phone";
    private static final String EXTRA_INVITE_ID = "invite_id";
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_INVITED = "invited";

    private String name;
    private String phone;
    private String inviteId;
    private int position;
    private boolean invited;
    private TextView inviteButton;

    /** position is the person's row in the list that opened the page; invited if already asked. */
    public static void start(Context context, String name, String phone, String inviteId, int position, boolean invited) {
        Intent intent = new Intent(context, ContactPhonePersonDetailActivity.class);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra(EXTRA_INVITE_ID, inviteId);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_INVITED, invited);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_phone_person_detail;
    }

    @Override
    protected void readArguments(Bundle bundle) {
        name = bundle.getString(EXTRA_NAME);
        phone = bundle.getString(EXTRA_PHONE);
        inviteId = bundle.getString(EXTRA_INVITE_ID);
        // Missing extras read as null for the strings, 0 for position and false for invited.
        position = bundle.getInt(EXTRA_POSITION);
        invited = bundle.getBoolean(EXTRA_INVITED);
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_name)).setText(name);
        TextView phoneView = findViewById(R.id.tv_phone);
        phoneView.setText(phone);
        phoneView.setOnClickListener(this);
        inviteButton = findViewById(R.id.btn_invite);
        inviteButton.setOnClickListener(this);
        // Sets the button's initial state from the flag passed in, so a person already invited
        // opens with the button disabled.
        showInviteState();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_phone) {
            CommonUtil.callPhone(this, phone);
        } else if (v.getId() == R.id.btn_invite && !invited) {
            ContactPeopleEntity person = new ContactPeopleEntity();
            person.setName(name);
            person.setPhone(phone);
            person.setInviteId(inviteId);
            // Marks the entity with the UTYPE_CCP user type. The invite id goes both inside the
            // entity and as a separate argument.
            person.setUserType(ContactPeopleEntity.UTYPE_CCP);
            FriendInviteUtil.inviteFriend("contact_detail", "1", person, inviteId, null, position);
            // Set right after the call, without waiting for any answer, so the button shows
            // "invited" as soon as the invite is requested.
            invited = true;
            showInviteState();
        }
    }

    /**
     * Invited: the button is disabled and labelled contact_invited. Otherwise it is enabled and
     * labelled contact_invite.
     */
    private void showInviteState() {
        inviteButton.setEnabled(!invited);
        inviteButton.setText(invited ? R.string.contact_invited : R.string.contact_invite);
    }
}
