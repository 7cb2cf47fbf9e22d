/*
 * Routes incoming OSC messages by address to the receiver's four values. Each match reports the
 * raw first argument as msg1 to msg4, stores a scaled value, and then asks the receiver whether to
 * play a note. Addresses are compared without regard to case, and other addresses are ignored.
 */
package MusES.apps.osc;

import com.illposed.osc.OSCListener;
import com.illposed.osc.OSCMessage;

import java.util.Date;

class MessageListener implements OSCListener {
	final OSCReceiver receiver;
	
	MessageListener(OSCReceiver r) {
		this.receiver= r;
	}
	
	
	public void acceptMessage(Date time, OSCMessage message) { 
		
		if (message.getAddress().equalsIgnoreCase(receiver.contractionAddress)	){
			receiver.notifyFloatParameter("msg1", (Float)message.getArguments()[0]);
			// A first argument of 0.5 gives 20 + 50 = 70, and the cast truncates, so 0..1 maps to
			// 20..120.
			receiver.contraction= 20+ (int)(100*(Float)message.getArguments()[0]); 
			receiver.triggerNote();
			return;
		} 
		
		if (message.getAddress().equalsIgnoreCase(receiver.motionAddress)	){
			receiver.notifyFloatParameter("msg2", (Float)message.getArguments()[0]);
			receiver.motion=   (int)(120*(Float)message.getArguments()[0]);
			receiver.triggerNote();
			return;
		} 

		if (message.getAddress().equalsIgnoreCase(receiver.proximityAddress)	){
			receiver.notifyFloatParameter("msg3",  (Float)message.getArguments()[0]);
			receiver.proximity=   (int)(127*(Float)message.getArguments()[0]);
			receiver.triggerNote();
			return;
		} 
		if (message.getAddress().equalsIgnoreCase(receiver.centroidsAddress)	){						
			receiver.notifyFloatParameter("msg4",  (Float)message.getArguments()[0]);							
			receiver.spread=   5*(Float)message.getArguments()[0];
			receiver.triggerNote();
			return;
		} 
		
      
	}
}
