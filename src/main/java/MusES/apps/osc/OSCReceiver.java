/*
 * Listens for OSC messages on a fixed local port and turns contraction, motion, proximity and
 * centroid values into scheduled notes. openPort binds the port once. On construction and on each
 * address setter, it registers a fresh MessageListener for the four current addresses, and that
 * listener writes the package-private fields and calls triggerNote. release stops and closes the
 * port, createSequencer supplies the config panel, and sendMessage sends a test message to the
 * next port up.
 */
package MusES.apps.osc;

import MusES.player.BasePlayer;

import com.illposed.osc.OSCMessage;
import com.illposed.osc.OSCPort;
import com.illposed.osc.OSCPortIn;
import com.illposed.osc.OSCPortOut;

import grame.midishare.Midi;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Random;

import seldevik.InteractorPanel;
import seldevik.Note;

public class OSCReceiver extends BasePlayer { 

	/**
	 * Static, so every receiver reports the same number, one above the library's default
	 * SuperCollider port.
	 */
	private static int port;

	private OSCPortIn oscPortIn;
	
	String contractionAddress= "/miror/contractionindex";
	String motionAddress= "/miror/motionindex";
	String proximityAddress= "/miror/promiximityindex";
	String centroidsAddress= "/miror/centroids";
	private String occupationRightAddress= "/miror/occupation_rates_right";
	private String occupationLeftAddress= "/miror/occupation_rates_left";
	private String symmetryAddress= "/miror/symmetry";
	private String energyAddress= "/miror/energy";
	private String synchronyAddress= "/miror/sinchrony";
	private String presenceAddress= "/miror/presence";
	
	int contraction;
	int motion;
	int proximity;
	float spread;
	private int lastContraction;
	private float delay;
	

	public OSCReceiver() {
		super("OSC receiver");
		openPort();
	}
	
	private void openPort() {
		
		port = OSCPort.defaultSCOSCPort()+1;
		
		try {
			// The port is bound once; later calls only register the current addresses on it.
			if (oscPortIn == null) {
				oscPortIn = new OSCPortIn(port);
				System.out.println("receives OSC on port: "+port);
				oscPortIn.startListening();
			}
			// Nothing here removes listeners added earlier. Because MessageListener compares
			// against the current address fields, messages on a replaced address fall through all
			// of its checks.
			MessageListener rec= new MessageListener(this);
			oscPortIn.addListener(contractionAddress, rec);
			oscPortIn.addListener(motionAddress, rec);
			oscPortIn.addListener(proximityAddress, rec);
			oscPortIn.addListener(centroidsAddress, rec);
		} catch (SocketException e) {
			e.printStackTrace();
		}
		
	}	
	

	public int getPort() {
		return port;
	}

	
	@Override
	public void release() {
		super.release();
		if (oscPortIn==null) return;
		
		try {
			oscPortIn.stopListening();
			oscPortIn.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}	
	
	
	@Override
	public InteractorPanel createSequencer() {
		return new OSCConfigPanel(this);
	}

	public void setContractionAddress(String contractionAddress) {
		this.contractionAddress = contractionAddress;
		openPort();
	}

	public void setMotionAddress(String motionAddress) {
		this.motionAddress = motionAddress;
		openPort();
	}

	public void setProximityAddress(String proximityAddress) {
		this.proximityAddress = proximityAddress;
		openPort();
	}

	public void setCentroidsAddress(String centroidsAddress) {
		this.centroidsAddress = centroidsAddress;
		openPort();
	}
	

	// plays a note only when the contraction value moved by at least 2
	final void triggerNote() {

		// The comparison is with the last played contraction, not the last received one: with 70,
		// 71, 72 it stays silent at 71 and plays at 72.
		if (Math.abs( lastContraction-contraction)<2) return ;
		spread= (float) (Math.random()*2f);
		Note n= new Note(contraction, 1f, spread,motion );
		delay= spread;
		// The start is pushed back by spread times 500 Midi.GetTime units, so a spread of 0.8
		// delays it by 400.
		flushTrackAt(n.createContext(this), (int) (Midi.GetTime()+delay*500));
		lastContraction=contraction;
		
	}
	
	/**
	 * Sends one random float in [0,1) to the given address on the local host, at port+1. Failures
	 * are printed, not thrown.
	 */
	public void sendMessage(String address) {

			OSCPortOut sender;
			try {
				// Each call opens its own output socket, which the finally below closes once a
				// send has been attempted.
				sender = new OSCPortOut(InetAddress.getLocalHost(), port+1);
	            Float n;
	            Random gen = new Random();
   
	            Object[] thedata = new Object[1];
	            n = new Float(gen.nextFloat());
	            thedata[0] = n;

	            OSCMessage msg = new OSCMessage(address, thedata);
	            try {
	                sender.send(msg);
	            } catch (Exception e) {
	                System.err.println("Couldn't send: " + address);
	            } finally {
	                sender.close();
	            }
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (SocketException e) {
				e.printStackTrace();
			}

	}

}
