/*
 * Lets the user edit a pet's name: the current value arrives as the "pet_name" extra and fills the
 * text box, and the confirm button returns the typed text as "modify_mine_name" with RESULT_OK.
 * Back finishes without setting a result, so the caller gets RESULT_CANCELED and keeps the old
 * name.
 */
package com.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class PetModifyNameActivity extends BaseActivity implements View.OnClickListener{

    private EditText modity_pet_name_edittext;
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
	setCustomTitleName(getString(R.string.pet_modify_nick));
	setCustomTitleLeftButton(R.drawable.global_back, this);
    }

    @Override
    protected void initViews() {
	modity_pet_name_edittext = (EditText) findViewById(R.id.modity_pet_name_edittext);
	modity_pet_name_button = (Button) findViewById(R.id.modity_pet_name_button);
    }

    @Override
    protected void initValues() {
	String name = getIntent().getStringExtra("pet_name");
	modity_pet_name_edittext.setText(name);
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
	    // The text is returned as typed, possibly empty, and PetMessageActivity writes it straight
	    // into the pet's name.
	    intent.putExtra("modify_mine_name", modity_pet_name_edittext.getText().toString());
	    setResult(RESULT_OK, intent);
	    finish();
	default:
	    break;
	}
    }
}
