/*
 * A grid cell showing a photo's name and picture with a checkbox, bound to a SelectPicc by setName
 * and setBit. A user tick goes to the onImageItemCheckedListener and is stored on the bound photo,
 * so a recycled cell can restore it. isCheckAll is raised around the change setSelected makes, so
 * the listener hears only user taps. A cell click goes to an optional onItemClickListener with its
 * position.
 */
package com.lanrarel.truck.tiaoma;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.model.SelectPicc;

public class ImageItem extends LinearLayout implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private TextView nameText;
	private ImageView ivPhoto;
	private CheckBox cbPhoto;
	private SelectPicc photo;
	private onImageItemCheckedListener listener;
	private boolean isCheckAll;
	private onItemClickListener itemClickListener;
	private int position;
	
	private ImageItem(Context context) {
		super(context);
	}
	
	public ImageItem(Context context,onImageItemCheckedListener listener) {
		this(context);
		LayoutInflater.from(context).inflate(R.layout.nine_item, this, true);
		this.listener=listener;
		// This is View's one-argument method; the two-argument overload below only stores the item
		// listener and position.
		this.setOnClickListener(this);
		
		ivPhoto=(ImageView) findViewById(R.id.itemImage);
		cbPhoto=(CheckBox) findViewById(R.id.checkBox1);
		nameText =(TextView) findViewById(R.id.itemText);
		
		cbPhoto.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(!isCheckAll)listener.onCheckedChanged(photo, buttonView, isChecked);
		// The photo's own flag is updated even while the listener is muted.
		photo.setChecked(isChecked);
	}
	
	public void setName(SelectPicc photo){
		
        this.photo = photo;
        if (photo != null) {
            nameText.setText(photo.getName());
        }
        
	}

	public void setBit(SelectPicc photo){
		
        this.photo = photo;
        if (photo != null) {
            ivPhoto.setImageBitmap(photo.getBitmap());;
        }
        
	}
	
	
	/**
	 * Replaces View's own setSelected, so it sets the checkbox, not the view's selected state;
	 * with no bound photo nothing happens.
	 */
	public void setSelected(boolean isSelected) {
        if (photo != null) {
        	isCheckAll=true;
        	cbPhoto.setChecked(isSelected);
            isCheckAll=false;
        }
    }
	
	public void setOnClickListener(onItemClickListener itemClickListener,int position) {
        this.itemClickListener=itemClickListener;
        this.position=position;
    }

	@Override
	public void onClick(View v) {
		if(itemClickListener!=null)itemClickListener.onItemClick(position);
	}
	
	public interface onImageItemCheckedListener{
		void onCheckedChanged(SelectPicc photo, CompoundButton buttonView, boolean isChecked);
	}
	 
	public interface onItemClickListener{
		void onItemClick(int position);
	}
}
