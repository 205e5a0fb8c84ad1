/*
 * Makes RadioButtons at any depth inside this layout mutually exclusive. After inflation it
 * gathers them recursively, and when any one of them becomes checked it calls check, which sets
 * every collected button's state to match the given id.
 */
package com.mivevel.handdrivercoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 可嵌套布局的RadioGroup：其下任意层级的RadioButton互斥，始终只有一个选中
 */
public class NestRadioGroup extends LinearLayout {
	private final List<RadioButton> buttons = new ArrayList<RadioButton>();

	public NestRadioGroup(Context context) {
		super(context);
	}

	public NestRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only buttons that exist when inflation finishes are collected; buttons added later are
		// not managed.
		collect(this);
		for (RadioButton button : buttons) {
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Unchecks caused by check also arrive here and are ignored, so the calls do
					// not recurse.
					if (isChecked) {
						check(buttonView.getId());
					}
				}
			});
		}
	}

	private void collect(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				buttons.add((RadioButton) child);
			} else if (child instanceof ViewGroup) {
				collect((ViewGroup) child);
			}
		}
	}

	/**
	 * 选中id对应的RadioButton，取消其他的
	 */
	public void check(int id) {
		for (RadioButton button : buttons) {
			// Every button whose id equals id ends up checked, so buttons that share an id are
			// checked together.
			button.setChecked(button.getId() == id);
		}
	}
}
