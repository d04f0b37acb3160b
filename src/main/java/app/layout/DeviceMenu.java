/*
 * Builds a right-click popup for a component, with mute items for audio and video and, when device
 * name lists are given, radio-button submenus for picking a device. build creates the menu and
 * registers this object as the component's mouse listener, and detach removes it again. Clicks in
 * the menu go out through the MuteHandler and Callback2 objects passed to build. The select and
 * setMuted methods push state back into the menu by queueing work on the event dispatch thread, so
 * they can be called from other threads.
 */
package app.layout;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import codec.binary.Callback2;
import codec.binary.MuteHandler;

public class DeviceMenu extends MouseAdapter implements MouseListener
{
	private Component component;
	private JPopupMenu popupMenu = null;
	/**
	 * These four fields stay null until build runs; the later select and setMuted methods read
	 * them from the event dispatch thread.
	 */
	JMenuItem muteAudioItem = null;
	JMenuItem muteVideoItem = null;
	JMenu audioMenu = null;
	JMenu videoMenu = null;
	
	private static final String MUTE_AUDIO_TEXT = "Mute Audio";
	private static final String UNMUTE_AUDIO_TEXT = "Unmute Audio";
	private static final String MUTE_VIDEO_TEXT = "Mute Video";
	private static final String UNMUTE_VIDEO_TEXT = "Unmute Video";
	
	public DeviceMenu()
	{
	}

	/**
	 * Must run before detach or any popup can show, since component and popupMenu are only set
	 * here. Calling it again replaces the menu but adds this listener to the component a second
	 * time.
	 */
	public void build(Component component, final int audioIndex, final int videoIndex, String[] audioDevices, String[] videoDevices, final MuteHandler audioMuteHandler, final MuteHandler videoMuteHandler, final Callback2 audioSelectCallback, final Callback2 videoSelectCallback)
	{
		this.component = component;
		this.popupMenu = new JPopupMenu();
		muteAudioItem = new JMenuItem(MUTE_AUDIO_TEXT);
        muteVideoItem = new JMenuItem(MUTE_VIDEO_TEXT);
        this.popupMenu.add(muteAudioItem);
        this.popupMenu.add(muteVideoItem);
        muteAudioItem.addActionListener(
			new ActionListener()
        	{
            	@Override
            	public void actionPerformed(ActionEvent event)
            	{
                	// A click only calls the handler. The item text changes only when
                	// setAudioMuted is called.
                	audioMuteHandler.getContent();
            	}
        	}
		);
        muteVideoItem.addActionListener(
			new ActionListener()
        	{
            	@Override
            	public void actionPerformed(ActionEvent event)
            	{
                	videoMuteHandler.getContent();
            	}
        	}
		);
        // The separator and submenus are added only when at least one device list is present; with
        // both lists null the popup holds just the two mute items.
        if((audioDevices != null) || (videoDevices != null))
        {
	        this.popupMenu.addSeparator();
			if(audioDevices != null)
			{
		        audioMenu = new JMenu("Audio Device");
		        this.popupMenu.add(audioMenu);
				ButtonGroup buttonGroup = new ButtonGroup();
				JRadioButtonMenuItem item;
				int index = 0;
				for(String deviceName : audioDevices)
				{
					item = new JRadioButtonMenuItem(deviceName);
					audioMenu.add(item);
					buttonGroup.add(item);
					// Preselects the entry whose position matches audioIndex. For example, devices
					// {"A","B"} with audioIndex 1 select "B", while audioIndex 5 selects nothing.
					if(index == audioIndex)
					{
						item.setSelected(true);
					}
					item.addActionListener(
						new ActionListener()
						{
							public void actionPerformed(ActionEvent event)
							{
								// The click is turned back into a position by searching the
								// submenu. Items were added in array order and the submenu holds
								// nothing else, so the position equals the index into
								// audioDevices.
								int index = indexOf((JMenuItem)event.getSource(), audioMenu);
								if(index >= 0)
								{
									audioSelectCallback.invoke(Integer.valueOf(index));
								}
							}
						}
					);
					index++;
				}
			}
			if(videoDevices != null)
			{
		        videoMenu = new JMenu("Video Device");
		        this.popupMenu.add(videoMenu);
				ButtonGroup buttonGroup = new ButtonGroup();
				JRadioButtonMenuItem item;
				int index = 0;
				for(String deviceName : videoDevices)
				{
					item = new JRadioButtonMenuItem(deviceName);
					videoMenu.add(item);
					buttonGroup.add(item);
					// Preselection works the same as for audio: an out-of-range videoIndex leaves
					// every entry unselected.
					if(index == videoIndex)
					{
						item.setSelected(true);
					}
					item.addActionListener(
						new ActionListener()
						{
							public void actionPerformed(ActionEvent event)
							{
								int index = indexOf((JMenuItem)event.getSource(), videoMenu);
								if(index >= 0)
								{
									videoSelectCallback.invoke(Integer.valueOf(index));
								}
							}
						}
					);
					index++;
				}
			}
        }
        
        // The listener is attached last, after the menu is complete, so a popup trigger never
        // shows a half-built menu.
        this.component.addMouseListener(this);
	}
	public void detach()
	{
        // Needs a prior build; otherwise component is null.
        this.component.removeMouseListener(this);
	}

	@Override
	public void mouseEntered(MouseEvent event)
	{
	}
	@Override
	public void mouseExited(MouseEvent event)
	{
	}
	@Override
	public void mouseClicked(MouseEvent event)
	{
	}
	/**
	 * Both press and release are checked because isPopupTrigger is true on press on some platforms
	 * and on release on others.
	 */
	@Override
	public void mousePressed(MouseEvent event)
	{
		showPopup(event);
	}
	@Override
	public void mouseReleased(MouseEvent event)
	{
		showPopup(event);
	}

    private void showPopup(MouseEvent event)
    {
        // Plain clicks are ignored; only the platform's popup gesture opens the menu, at the mouse
        // position within the clicked component.
        if (event.isPopupTrigger())
        {
            this.popupMenu.show(event.getComponent(), event.getX(), event.getY());
        }
    }
    /**
     * Compares by identity and returns -1 when the item is not in the menu, which makes the
     * listeners skip their callback.
     */
    private int indexOf(JMenuItem item, JMenu menu)
    {
    	for(int i = 0; i < menu.getItemCount(); i++)
    	{
    		JMenuItem tmp = menu.getItem(i);
    		if(tmp == item)
    		{
    			return(i);
    		}
    	}
    	return(-1);
    }
    void selectItem(JMenu menu, int index)
    {
    	// An index at or past the item count does nothing. Because the item sits in a ButtonGroup,
    	// selecting it clears the previous choice, and setSelected fires no ActionEvent, so the
    	// select callback is not invoked.
    	if(index < menu.getItemCount())
    	{
	    	JMenuItem item = menu.getItem(index);
	    	if(item != null)
	    	{
	    		item.setSelected(true);
	    	}
    	}
    }
	
    public void selectAudioDevice(final int index)
    {
    	// Runs on the event dispatch thread. It does nothing if build created no audio submenu.
    	EventQueue.invokeLater(
			new Runnable()
			{
				public void run()
				{
				    if(audioMenu != null)
				    {
						selectItem(audioMenu, index);
				    }
				}
			}
		);
    }
    public void selectVideoDevice(final int index)
    {
    	EventQueue.invokeLater(
			new Runnable()
			{
				public void run()
				{
				    if(videoMenu != null)
				    {
						selectItem(videoMenu, index);
				    }
				}
			}
		);
    }
    public void setAudioMuted(final boolean muted)
    {
        // Shows the action the item would now perform: muted true sets the text to "Unmute Audio",
        // and false sets it back to "Mute Audio".
        EventQueue.invokeLater(
			new Runnable()
			{
				public void run()
				{
					if(muted)
					{
		        		muteAudioItem.setText(UNMUTE_AUDIO_TEXT);
					}
					else
					{
		        		muteAudioItem.setText(MUTE_AUDIO_TEXT);
					}
				}
			}
		);
    }
    public void setVideoMuted(final boolean muted)
    {
        // Same text swap as setAudioMuted, for the video item, also done on the event dispatch
        // thread.
        EventQueue.invokeLater(
			new Runnable()
			{
				public void run()
				{
					if(muted)
					{
		        		muteVideoItem.setText(UNMUTE_VIDEO_TEXT);
					}
					else
					{
		        		muteVideoItem.setText(MUTE_VIDEO_TEXT);
					}
				}
			}
		);
    }
}
