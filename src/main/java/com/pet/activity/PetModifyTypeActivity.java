/*
 * Reuses the name-edit screen for a pet's type: it loads the same layout and ids, pre-fills the
 * box from the "pet_type" extra, and the confirm button returns the typed text as
 * "modify_pet_type" with RESULT_OK.
 */
package com.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class PetModifyTypeActivity extends BaseActivity implements View.OnClickListener{

    private EditText modity_pet_type_edittext;
    private Button modity_pet_name_button;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_pet_modify_name);
	
	initTitles();
	initViews();
	initValues();
	initListeners();
    }
    
    @Override
    protected void initTitles() {
	super.initTitles();
	setCustomTitleName(getString(R.string.pet_modify_fit));
	setCustomTitleLeftButton(R.drawable.global_back, this);
    }

    @Override
    protected void initViews() {
	// The edit box and button come from the shared name layout, which is why these ids keep the
	// name-screen naming.
	modity_pet_type_edittext = (EditText) findViewById(R.id.modity_pet_name_edittext);
	modity_pet_name_button = (Button) findViewById(R.id.modity_pet_name_button);
    }

    @Override
    protected void initValues() {
    	String name = getIntent().getStringExtra("pet_type");
    	modity_pet_type_edittext.setText(name);
    }

    @Override
    protected void initListeners() {
    	modity_pet_name_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.title_back_textview:
	    finish();
	    break;
	case R.id.modity_pet_name_button:
	    Intent intent = new Intent();
	    // PetMessageActivity stores this value as the pet's tribe under request code 114; backing
	    // out returns no data and leaves the tribe unchanged.
	    intent.putExtra("modify_pet_type", modity_pet_type_edittext.getText().toString());
	    setResult(RESULT_OK, intent);
	    finish();
	default:
	    break;
	}
    }
}
