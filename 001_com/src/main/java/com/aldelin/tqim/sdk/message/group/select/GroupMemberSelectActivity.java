/*
 * Activity that hosts member selection. Every start overload leads to the six-argument version,
 * which packs the group id, existing ids, preselected contacts and Type into the intent. It starts
 * for a result only when the request code is positive and the context is an Activity. setupViews
 * unpacks these extras, uses NORMAL_SELECT when no type is given and places
 * GroupMemberSelectParentFragment in fl_container.
 */
package com.aldelin.tqim.sdk.message.group.select;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.common.base.BaseActivity;
import com.aldelin.tqim.sdk.common.base.ToolBarOptions;
import com.aldelin.tqim.sdk.common.bean.TQimContacts;

import java.util.ArrayList;

public class GroupMemberSelectActivity extends BaseActivity {


    public static void start(Context ctx, ArrayList<String> existedData) {
        start(ctx, existedData, null, null);
    }

    public static void start(Context ctx, Type type) {
        start(ctx, null, null, type);
    }

    /**
     * The video chat variant always uses GROUP_AVCHAT_SELECT and passes a request code, so a
     * positive code returns a result to ctx.
     */
    public static void start(Activity ctx,String groupId, ArrayList<String> existedData,int requestCode) {
        start(ctx, groupId,existedData, null, Type.GROUP_AVCHAT_SELECT,requestCode);
    }

    public static void start(Context ctx, ArrayList<String> existedData, ArrayList<TQimContacts> selectedData, Type type) {
        // A request code of -1 always leads to a plain startActivity, with no result returned.
        start(ctx, null,existedData, selectedData, type,-1);
    }

    public static void start(Context ctx,String groupId, ArrayList<String> existedData, ArrayList<TQimContacts> selectedData, Type type,int requestCode) {
        Intent intent = new Intent(ctx, GroupMemberSelectActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("existedData", existedData);
        intent.putExtra("selectedData", selectedData);
        intent.putExtra("type", type);
        // For example, request code 32 with an Activity calls startActivityForResult; with any
        // other Context, or with a code of 0 or less, the activity starts without returning a
        // result.
        if(requestCode > 0 && ctx instanceof Activity){
            ((Activity) ctx).startActivityForResult(intent,requestCode);
        }else {
            ctx.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tqim_group_activity_member_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        setToolBar(R.id.toolbar, toolBarOptions);
        setActionBarTitle("添加成员");
    }

    @Override
    protected void setupViews() {
        String groupId = getIntent().getStringExtra("groupId");
        ArrayList<String> existedData = (ArrayList<String>) getIntent().getSerializableExtra("existedData");
        ArrayList<TQimContacts> selectedData = (ArrayList<TQimContacts>) getIntent().getSerializableExtra("selectedData");
        Type type = (Type) getIntent().getSerializableExtra("type");
        // Overloads that pass a null type, and the plain existedData overload, end up here with
        // the default type.
        if (type == null) {
            type = Type.NORMAL_SELECT;
        }
        Fragment fragment = GroupMemberSelectParentFragment.newInstance(existedData, selectedData,groupId, type);
        // replace swaps out any fragment already in fl_container, so the container holds one
        // selection fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }

    public enum Type {
        NORMAL_SELECT,
        GROUP_CREATE_SELECT,
        GROUP_AVCHAT_SELECT
    }
}
