/*
 * Changes the single stored password: onActivityCreated wires three fields and two buttons and
 * caches the current password from the database. The update button requires the old password to
 * match the cache and the new password to be non-empty and confirmed before it writes it back.
 * Clear empties all three fields.
 */
package com.lanmenix.smslocker.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanmenix.smslocker.R;
import com.lanmenix.smslocker.databases.DatabaseHandler;
import com.lanmenix.smslocker.handlers.UploadGetterSetters;

import java.util.List;

public class PagesFragment extends Fragment {
	
	EditText oldpass, password, confirmpass;
	Button update, clear;
	/**
	 * passfromdatabase is filled once in onActivityCreated and refreshed after each successful
	 * update.
	 */
	String oldpassword,passfromdatabase;
	DatabaseHandler db;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView;
	  
		rootView = inflater.inflate(R.layout.changepass, container, false);
	
       return rootView;
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    
	    // Views are looked up here because getView() is set only after onCreateView has returned.
	    db=new DatabaseHandler(getView().getContext());
	    
	    oldpass=(EditText) getView().findViewById(R.id.oldpass);
	    password=(EditText)getView().findViewById(R.id.password);
	    confirmpass=(EditText)getView().findViewById(R.id.confirmpassword);
	    
	    clear=(Button)getView().findViewById(R.id.clear);
	    clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				oldpass.setText("");
				password.setText("");
				confirmpass.setText("");
				
				
			}
		});
	    
	    

	    // The loop keeps the last row's password. An empty table leaves it null, so no typed old
	    // password matches and every update shows the incorrect message.
	    List<UploadGetterSetters> upload=db.getAllUpload();
		if(upload.size()!=0)
		{
		for(UploadGetterSetters up:upload)
		{
			
			passfromdatabase=up.getPassword();
			
		}
		}
	    update=(Button)getView().findViewById(R.id.Update);
	    update.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				
				 oldpassword=oldpass.getText().toString();
				 // The new and confirm values are trimmed but the old one is not. For example,
				 // typing "abc " against a stored "abc" fails the check.
				 String pass=password.getText().toString().trim();
				 String confirmpassword=confirmpass.getText().toString().trim();
				if(oldpassword.equals(passfromdatabase))
			{
					if(!pass.equals(""))
					{
				
				if(pass.equals(confirmpassword))
				{
					// The row id comes from the last stored row, or 0 when there are none.
					int id=0;

					List<UploadGetterSetters> upload=db.getAllUpload();
						if(upload.size()!=0)
					    {
							for(UploadGetterSetters up:upload)
							{
								
								id=up.getPSID();
								
							}
					    }
					
					db.updateUpload(new UploadGetterSetters(id,pass));
					// Keeping the cache in step lets a second change in the same session check
					// against the new password.
					passfromdatabase=pass;
					
					Toast.makeText(getView().getContext(),R.string.passwordupdated,Toast.LENGTH_SHORT).show();
					
					 oldpass.setText("");
						password.setText("");
						confirmpass.setText("");
					
				}
				
				else
				{
					Toast.makeText(getView().getContext(),R.string.passwordnotmatched,Toast.LENGTH_SHORT).show();
				}
					}
					else
					{
						Toast.makeText(getView().getContext(),R.string.passwordnotempty,Toast.LENGTH_SHORT).show();
						
					}
			}
				else
				{
					Toast.makeText(getView().getContext(),R.string.oldpassincorrect,Toast.LENGTH_SHORT).show();
					
				}
			
				
				
			}
		});
		
		
	}

}
