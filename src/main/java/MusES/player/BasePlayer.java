/*
 * Base of the MIDI players: a MidiShare application that opens under a name, receives events in
 * ReceiveAlarm, filters input by port and channel, and notifies registered listeners. The
 * constructor connects this application both ways with the application of reference number 0. When
 * forwarding is on, each incoming event is copied and re-sent before it is handled. The disconnect
 * methods save the current connections so that the matching restore methods can reconnect them
 * later.
 */
package MusES.player;

import grame.midishare.Midi;
import grame.midishare.MidiException;
import grame.midishare.MidiNativeAppl;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import seldevik.Engine;
import seldevik.InteractorPanel;

/**
 * A basic class for MIDI processing aplications. It uses MIDIShare for
 * communication and receives midi events. The player sends and forwards
 * simple messages. It can disconnect and restore its connections to other
 * midi applications.
 * 
 */

public class BasePlayer extends MidiNativeAppl {

	public static Random random = new Random();
	private String name = "unnamed";
	/**
	 * Reference numbers saved by disconnectInputs and disconnectOutputs; null means there is
	 * nothing to restore, and the restore methods set them back to null.
	 */
	private List<Integer> disconnectedInputs;
	private List<Integer> disconnectedOutputs;

	public List<PlayerListener> getListeners() {
		return listeners;
	}

	/**
	 * addListener skips a listener already present, and release clears the list.
	 */
	protected List<PlayerListener> listeners = new ArrayList<PlayerListener>();
	/**
	 * A value of -1 for the input port or channel means configureFilter accepts every port or
	 * channel.
	 */
	protected int inputPort = -1;
	protected int inputChannel = -1;
	protected int outputPort = 0;
	protected int outputChannel = 0;
	protected boolean forwarding = false;

	public BasePlayer() {
		this("MusES Player");
	}

	public BasePlayer(String name) {
		super();

		// If Open throws, the exception is only printed: the name stays "unnamed" and neither
		// connection is made.
		try {
			Open(name);
			this.name = name;

			Midi.Connect(refnum, 0, 1);
			Midi.Connect(0, refnum, 1);
		} catch (MidiException e) {
			System.out.println(e);
		}
	}

	/**
	 * @return the inputPort
	 */
	public int getInputPort() {
		return inputPort;
	}

	/**
	 * Forwarding sends a copy, so the original event can still be read here; every received event
	 * is freed once at the end, and an override must free it too.
	 */
	public synchronized void ReceiveAlarm(long aRef) {
		if (forwarding)
			forwardEvent(aRef);

		switch (Midi.GetType(aRef)) {

		case Midi.typeActiveSens:
			notifyActiveSensing();
			break;
		default:
			break;
		}

		Midi.FreeEv(aRef);
	}

	public void setForwarding(boolean forwarding) {
		this.forwarding = forwarding;
	}

	public boolean getForwarding() {
		return forwarding;
	}

	/**
	 * @return the inputChannel
	 */
	public int getInputChannel() {
		return inputChannel;
	}

	/**
	 * @return the outputPort
	 */
	public int getOutputPort() {
		return outputPort;
	}

	/**
	 * @return the outputChannel
	 */
	public int getOutputChannel() {
		return outputChannel;
	}

	/**
	 * @param outputPort
	 *            the outputPort to set
	 */
	public void setOutputPort(int outputPort) {
		this.outputPort = outputPort;
	}

	/**
	 * @param outputChannel
	 *            the outputChannel to set
	 */
	public void setOutputChannel(int outputChannel) {
		this.outputChannel = outputChannel;
	}

	/**
	 * @param inputPort
	 *            the inputPort to set
	 */
	public void setInputPort(int inputPort) {
		// Both input setters rebuild the filter right away, so a new port or channel takes effect
		// for the next incoming events.
		this.inputPort = inputPort;
		configureFilter();
	}

	/**
	 * @param inputChannel
	 *            the inputChannel to set
	 */
	public void setInputChannel(int inputChannel) {
		this.inputChannel = inputChannel;
		configureFilter();
	}

	protected void notifyActiveSensing() {
		for (PlayerListener l : listeners)
			l.onActiveSensing();
	}

	public void release() {
		listeners.clear();
		Close();
	}

	public String getName() {
		return name;
	}

	public void flushTrack(Engine t) {
		t.playNow();
	}

	public void flushTrackAt(Engine t, long time) {
		t.playAt(time);
	}

	/**
	 * Returns the MidiClock time in ms
	 * 
	 * @return long
	 */
	public long currentTime() {
		return Midi.GetTime();
	}

	/**
	 * The parameter is copied first; active sensing and clock copies are freed without being sent,
	 * and any other copy goes out on port 16 with the output channel.
	 */
	protected void forwardEvent(long copy) {
		long event = Midi.CopyEv(copy);
		if (Midi.GetType(copy) == Midi.typeActiveSens) {
			System.out.println("dont thru active sensing");
			Midi.FreeEv(event);
			return;
		}
		if (Midi.GetType(copy) == Midi.typeClock) {
			Midi.FreeEv(event);
			return;
		}

		Midi.SetPort(event, 16);
		Midi.SetChan(event, outputChannel);
		Midi.Send(refnum, event);
	}

	/**
	 * With an input port set, all ports and types are first rejected, then only that port is
	 * accepted. Without one, all 256 ports and types are accepted. The listed types are
	 * re-accepted in both cases. Example: inputPort 2 and inputChannel -1 accept only port 2, on
	 * all 16 channels, for the eight listed types.
	 */
	protected void configureFilter() {
		if (inputPort >= 0) {
			for (int i = 0; i < 256; i++) {
				Midi.AcceptPort(filter, i, 0);
				Midi.AcceptType(filter, i, 0);
			}
		} else {
			for (int i = 0; i < 256; i++) {
				Midi.AcceptPort(filter, i, 1);
				Midi.AcceptType(filter, i, 1);
			}
		}
		if (inputChannel >= 0) {
			for (int i = 0; i < 16; i++)
				Midi.AcceptChan(filter, i, 0);
		} else {
			for (int i = 0; i < 16; i++)
				Midi.AcceptChan(filter, i, 1);
		}

		if (inputPort >= 0) {
			Midi.AcceptPort(filter, inputPort, 1);
		}

		if (inputChannel >= 0) {
			Midi.AcceptChan(filter, inputChannel, 1);
		}
		Midi.AcceptType(filter, Midi.typeKeyOn, 1);
		Midi.AcceptType(filter, Midi.typeKeyOff, 1);
		Midi.AcceptType(filter, Midi.typeNote, 1);
		Midi.AcceptType(filter, Midi.typeCtrlChange, 1);
		Midi.AcceptType(filter, Midi.typePitchBend, 1);
		Midi.AcceptType(filter, Midi.typeProgChange, 1);
		Midi.AcceptType(filter, Midi.typeChanPress, 1);
		Midi.AcceptType(filter, Midi.typeActiveSens, 1);
	}

	public void addListener(PlayerListener l) {
		if (!listeners.contains(l))
			listeners.add(l);
	}

	public void removeListener(PlayerListener l) {
		listeners.remove(l);
	}

	/**
	 * Returns a visual representation of this object, or null if there is
	 * none.
	 * 
	 * @return the panel, here always null
	 */
	public InteractorPanel createSequencer() {
		return null;
	}

	/**
	 * Returns the panel shown below the score in an InteractorFrame; by default the one
	 * createSequencer returns.
	 */
	public InteractorPanel createPanel() {
		return createSequencer();
	}

	/**
	 * The key-off is dated d ms after the key-on, both from the current MidiShare time. Example: d
	 * = 200 ends the note 200 ms after it starts.
	 */
	public void sendNote(int key, int velocity, int d) {
		sendKeyOn(key, velocity, Midi.GetTime());
		sendKeyOff(key, Midi.GetTime() + d);
	}

	public void sendKeyOn(int key, int velocity, long date) {
		long on = Midi.NewEv(Midi.typeKeyOn);
		// NewEv returns 0 when no event can be allocated, and the note is then silently not sent.
		if (on != 0) {

			Midi.SetChan(on, outputChannel);
			Midi.SetPort(on, outputPort);
			Midi.SetField(on, 0, key);
			Midi.SetField(on, 1, velocity);
			Midi.SetDate(on, date);
			Midi.Send(refnum, on);
		}
	}

	public void sendKeyOff(int key, long date) {
		long off = Midi.NewEv(Midi.typeKeyOff);

		if (off != 0) {

			Midi.SetChan(off, outputChannel);
			Midi.SetPort(off, outputPort);
			Midi.SetField(off, 0, key);
			Midi.SetDate(off, date);
			Midi.Send(refnum, off);
		}
	}

	/**
	 * Scans application indices 1 to CountAppls and, for each application connected to this one,
	 * saves its reference number and cuts the connection.
	 */
	public void disconnectInputs() {

		List<Integer> savedInputs = new ArrayList<Integer>();

		for (int i = 1; i <= Midi.CountAppls(); i++) {
			if (Midi.IsConnected(Midi.GetIndAppl(i), refnum) == 1) {
				savedInputs.add(Midi.GetIndAppl(i));
				Midi.Connect(Midi.GetIndAppl(i), refnum, 0);
			}
		}
		// When nothing was connected, the list saved by an earlier call is kept, so a later
		// restoreInputs still reconnects it.
		if (savedInputs.size() == 0)
			return;

		disconnectedInputs = savedInputs;
	}

	public void restoreAll() {
		restoreInputs();
		restoreOutputs();
	}

	public void disconnectAll() {
		disconnectInputs();
		disconnectOutputs();
	}

	/**
	 * Reconnects each saved input once, then forgets the list, so a second call does nothing.
	 */
	public void restoreInputs() {
		if (disconnectedInputs == null)
			return;

		for (int i = 0; i < disconnectedInputs.size(); i++) {
			Midi.Connect(disconnectedInputs.get(i), refnum, 1);
		}
		disconnectedInputs = null;
	}

	public void restoreOutputs() {
		if (disconnectedOutputs == null)
			return;

		for (int i = 0; i < disconnectedOutputs.size(); i++) {
			Midi.Connect(refnum, disconnectedOutputs.get(i), 1);
		}
		disconnectedOutputs = null;
	}

	public void disconnectOutputs() {
		List<Integer> savedOutputs = new ArrayList<Integer>();

		for (int i = 1; i <= Midi.CountAppls(); i++) {
			if (Midi.IsConnected(refnum, Midi.GetIndAppl(i)) == 1) {
				savedOutputs.add(Midi.GetIndAppl(i));
				Midi.Connect(refnum, Midi.GetIndAppl(i), 0);
			}
		}
		if (savedOutputs.size() == 0)
			return;

		disconnectedOutputs = savedOutputs;
	}

	/**
	 * Cuts only the connection from application 0 to this one and does not save it, so
	 * restoreInputs will not bring it back.
	 */
	public void disconnectFromSequencer() {
		Midi.Connect(0, refnum, 0);
	}

	public void connectTo(BasePlayer outPlayer) {
		Midi.Connect(refnum, outPlayer.refnum, 1);
	}

	public void notifyBooleanParameter(String name, boolean value) {
	}

	public void notifyIntParameter(String name, int value) {
	}

	/**
	 * A control of this player's panel changed: the player reacts in onIntParameter.
	 */
	public void setParameter(String name, int value) {
		// A panel control change is passed to onIntParameter, which does nothing until a subclass
		// overrides it.
		onIntParameter(name, value);
	}

	public void setParameter(String name, boolean value) {
		onBooleanParameter(name, value);
	}

	public void onIntParameter(String name, int value) {
	}

	public void onBooleanParameter(String name, boolean value) {
	}

	public void sendAllNotesOff() {
		// Sends controller 0x7B, MIDI All Notes Off, with value 0 on the output port and channel,
		// immediately.
		long event = Midi.NewEv(Midi.typeCtrlChange);
		if (event != 0) {
			Midi.SetChan(event, outputChannel);
			Midi.SetPort(event, outputPort);
			Midi.SetField(event, 0, 0x7B);
			Midi.SetField(event, 1, 0);

			Midi.Send(refnum, event);
		} else
			System.out.println("All notes off could not be sent!");
	}

	public void notifyFloatParameter(String name, float v) {
		for (PlayerListener l : listeners)
			l.onFloatParameter(name, v);
	}

	public void notifyObjectParameter(String name, Object object) {
		for (PlayerListener l : listeners)
			l.onObjectParameter(name, object);
	}

}
