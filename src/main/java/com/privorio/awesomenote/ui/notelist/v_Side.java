/*
 * Side panel whose placement and calendar animation follow an integer state in mState: 0 to 2 in
 * landscape and 3 to 5 in portrait. changeState(Action) moves between these states, and
 * STATE_CHANGE_LAYOUT maps a state from one orientation to the other. The x offset comes from the
 * mPos_Side table, is overridden by the note view's own state, and is applied by setRePositionSide
 * through _onUpdate. Several actions call update and then hand the note view its current state
 * back through setState.
 */
package com.privorio.awesomenote.ui.notelist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.ui.main.v_Note;
import com.privorio.base.b_View;

public class v_Side extends b_View
{
	/**
	 * [Fields : Constant]
	 */
	public enum Action
	{
		/**
		 * Each orientation handles its own subset of these actions; an action with no matching
		 * case leaves the state unchanged.
		 */
		STATE_CHANGE_LAYOUT, STATE_TOGGLE_CALENDAR, STATE_FLING_RIGHT, STATE_FLING_LEFT, STATE_OPEN_CALENDAR, 
		STATE_HELP_INIT, STATE_FOLDER_CHANGE, STATE_CLOSE_CALENDAR
	}
	
	/**
	 * [Fields]
	 */
	private int mState;
	
	private View mv_sideRoot;
	
	/**
	 * Indexed [mode][state][i], with mode 0 for landscape and 1 for portrait. i 0 is the base x
	 * used by getSideStateX, and i 1 is the value getPos_Side returns and setRePositionSide passes
	 * on. Example: portrait state 4 gives {340, 800}.
	 */
	private static int [][][] mPos_Side = 
	{
		{{340, 1280}, {20, 1280}, {340, 1280}, {0, 0}, {0, 0}, {0, 0}}, 
		{{0, 800}, {0, 0}, {0, 0}, {0, 800}, {340, 800}, {340, 800}}
	};
	
	/**
	 * [Method - System]
	 */
	public v_Side(Context context)
	{
		super(context);
	}

	@Override
	public void _onInit()
	{
		setView(R.layout.v_side);
		
		// The initial state is 0 in landscape and 4 in portrait.
		mState = (isLandscape()) ? 0 : 4;
		
		mv_sideRoot = findViewById(R.id.l_v_side);
		
		setOnHoverListener(new View.OnHoverListener()
		{
			@Override
			public boolean onHover(View v, MotionEvent event)
			{
				// Falls back to 0 if the note view cannot be read, so then only mState decides.
				int tState = 0;
				try
				{
					tState = a_AwesomeNote.getNoteView().getState();
				}
				catch (Exception e){}
				// Returns true, consuming the hover, in landscape when mState is 1 or the note
				// state is 2, and in portrait when mState is 0 or 3 or the note state is 2.
				return (isLandscape() && (mState == 1 || tState == 2)) || 
				       (!isLandscape() && (mState == 0 || mState == 3 || tState == 2));
			}
		});
	}
	
	/**
	 * [Method - Implements]
	 */
	@Override
	public void onClick(View v)
	{
	}

	@Override
	public boolean onLongClick(View v)
	{
		return false;
	}

	@Override
	public void _onUpdate()
	{
		setRePositionSide();
		updateAllChildView();
	}
	
	public int getState()
	{
		return mState;
	}
	
	public void changeState(Action action)
	{
		if(isLandscape())
		{
			switch(action)
			{
				// Maps a portrait state to landscape: 3 to 1, 4 to 0, 5 to 2; landscape states
				// stay as they are.
				case STATE_CHANGE_LAYOUT:
					
					switch(mState)
					{
						case 3:
							mState = 1;
							break;
						case 4:
							mState = 0;
							break;
						case 5:
							mState = 2;
							break;
					}
					
					break;
				case STATE_TOGGLE_CALENDAR:
					
					// Toggle swaps 0 and 1, and 2 goes back to 0.
					switch(mState)
					{
						case 0:
							mState = 1;
							break;
						case 1:
							mState = 0;
							break;
						case 2:
							mState = 0;
							break;
					}
					
					// calAniChange queues its animation as a message, so the animation runs after
					// the update below has repositioned the panel for the new state.
					calAniChange(action);
					update();
					a_AwesomeNote.getNoteView().setState(a_AwesomeNote.getNoteView().getState());
					
					break;
				case STATE_FLING_RIGHT:
					
					// Fling right only moves 1 to 2 and fling left only 2 to 1; other states
					// ignore flings, and neither fling calls update.
					switch(mState)
					{
						case 1:
							mState = 2;
							break;
					}
					
					break;
				case STATE_FLING_LEFT:
					
					switch(mState)
					{
						case 2:
							mState = 1;
							break;
					}
					
					break;
				case STATE_OPEN_CALENDAR:
					
					// Open and close act, and call update, only when the state actually changes.
					if(mState != 2) 
					{
						mState = 2;
						update();
						a_AwesomeNote.getNoteView().setState(a_AwesomeNote.getNoteView().getState());
					}
					break;
				case STATE_HELP_INIT:
					// Help init forces the base state and resets the calendar icon.
					mState = 0;
					findViewById(R.id.icon_calenadar).setBackgroundResource(R.drawable.btn_icon_calendar);
					update();
					break;
				case STATE_FOLDER_CHANGE:
					// Folder change is handled in landscape only.
					mState = 2;
					update();
					break;
				case STATE_CLOSE_CALENDAR:
					if(mState != 0) 
					{
						mState = 0;
						update();
						a_AwesomeNote.getNoteView().setState(a_AwesomeNote.getNoteView().getState());
					}
					break;
			}
		}
		else
		{
			switch(action)
			{
				case STATE_CHANGE_LAYOUT:
					
					// Maps landscape states to portrait: 0 to 4, and 1 and 2 to 5.
					switch(mState)
					{
						case 0:
							mState = 4;
							break;
						case 1:
						case 2:
							mState = 5;
							break;
					}
					
					break;
				case STATE_TOGGLE_CALENDAR:
					
					// Toggle swaps 0 with 3 and 4 with 5; unlike landscape, the note view state is
					// not re-set here.
					switch(mState)
					{
						case 0:
							mState = 3;
							break;
						case 3:
							mState = 0;
							break;
						case 4:
							mState = 5;
							break;
						case 5:
							mState = 4;
							break;
					}
					
					calAniChange(action);
					update();
					break;
				case STATE_FLING_RIGHT:
					
					// Fling right moves 0 to 4 and 3 to 5, and fling left reverses these moves.
					switch(mState)
					{
						case 0:
							mState = 4;
							break;
						case 3:
							mState = 5;
							break;
					}
					
					break;
				case STATE_FLING_LEFT:
					
					switch(mState)
					{
						case 4:
							mState = 0;
							break;
						case 5:
							mState = 3;
							break;
					}
					
					break;
				case STATE_OPEN_CALENDAR:
					
					// Open goes to 5 and close to 4, and update runs only when the state changes.
					if(mState != 5)
					{
						mState = 5;
						update();
					}
					
					break;
				case STATE_HELP_INIT:
					mState = 4;
					findViewById(R.id.icon_calenadar).setBackgroundResource(R.drawable.btn_icon_calendar);
					update();
					break;
				case STATE_CLOSE_CALENDAR:
					if(mState != 4)
					{
						mState = 4;
						update();
					}
					break;
			}
		}
	}
	
	private void calAniChange(Action action)
	{
		// Only the calendar toggle animates; every other action returns at once.
		if(action == Action.STATE_TOGGLE_CALENDAR)
		{
			// The Handler is bound to the calling thread's looper, so the message is handled after
			// the current changeState call has finished.
			new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					w_Calendar calH = (w_Calendar) findViewById(R.id.v_side_calendar_h);
					w_Calendar calV = (w_Calendar) findViewById(R.id.v_side_calendar_v);
					ListView listview = (ListView) findViewById(R.id.listView_notelist);
					
					// The fade-ins redraw their calendar's content when they end; the fade-outs
					// have no listener.
					Animation hCalAni = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
					Animation vCalAni = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
					
					hCalAni.setAnimationListener(new Animation.AnimationListener()
					{
						@Override
						public void onAnimationStart(Animation animation)
						{
						}

						@Override
						public void onAnimationRepeat(Animation animation)
						{
						}

						@Override
						public void onAnimationEnd(Animation animation)
						{
							((w_Calendar) findViewById(R.id.v_side_calendar_h)).contentDraw();
						}
					});
					
					vCalAni.setAnimationListener(new Animation.AnimationListener()
					{
						@Override
						public void onAnimationStart(Animation animation)
						{
						}

						@Override
						public void onAnimationRepeat(Animation animation)
						{
						}

						@Override
						public void onAnimationEnd(Animation animation)
						{
							((w_Calendar) findViewById(R.id.v_side_calendar_v)).contentDraw();
						}
					});
					
					// Picked by the state after the change. State 0 fades out the horizontal
					// calendar in landscape, or the vertical one with the list's reout in
					// portrait. States 1 and 2 fade in the horizontal one, 3 and 5 fade in the
					// vertical one with rein, and 4 fades out the vertical one with reout.
					switch(mState)
					{
						case 0:
							if(isLandscape())
							{
								calH.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
								// This break leaves the switch and skips the portrait animations.
								break;
							}
							calV.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
							listview.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.reout));
							break;
						case 1:
						case 2:
							calH.startAnimation(hCalAni);
							break;
							
						case 3:
						case 5:
							calV.startAnimation(vCalAni);
							listview.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rein));
							break;
							
						case 4:
							calV.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
							listview.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.reout));
							break;
					}
				}
			}.sendEmptyMessage(0);
		}
	}
	
	public void changeState(int state)
	{
		// Sets the state without update or animation; the panel moves only on the next _onUpdate.
		mState = state;
	}
	
	public View getSideRootView()
	{
		return mv_sideRoot;
	}
	
	public float getSideX()
	{
		return mv_sideRoot.getX();
	}
	
	public int getPos_Side(int mode, int state)
	{
		// Returns the second value of the pair, the same one setRePositionSide uses.
		return mPos_Side[mode][state][1];
	}
	
	public int getSideStateX()
	{
		int mode = (isLandscape()) ? 0 : 1;
		// Base x from the table, replaced below when a note view exists.
		int x = mPos_Side[mode][mState][0];
		int noteState;
		
		v_Note noteView = a_AwesomeNote.getNoteView();
		if(noteView != null)
		{
			noteState = noteView.getState();
			
			if(isLandscape())
			{
				// In landscape, note states 0 to 2 set x to 20 and state 3 sets it to 340; other
				// states keep the table value. Example: mState 0 gives 340, but note state 1 makes
				// it 20.
				switch(noteState)
				{
					case 0:
					case 1:
					case 2:
						x = 20;
						break;
					case 3:
						x = 340;
						break;
				}
			}
			else
			{
				// In portrait, note states 0 to 2 set x to 0, so state 4's 340 becomes 0.
				switch(noteState)
				{
					case 0:
					case 1:
					case 2:
						x = 0;
						break;
				}
			}
		}
		
		return x;
	}
	
	public void setRePositionSide()
	{
		int mode = (isLandscape()) ? 0 : 1;
		int lp = mPos_Side[mode][mState][1];
		
		// Applies x from getSideStateX and the table's second value to the root layout.
		setRePositionView(R.id.l_v_side, getSideStateX(), lp);
	}
}
