/*
 * Stand-in for BRC's behaviour-collection service (BehaviourManagerSV): hands out the collection
 * frequencies and keeps what the app posts.
 */
package com.jh.stub;

class Behaviour {

	static void register(PlatformServer server) {
		State state = server.state;
		server.secured("/Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc/GetBehaviourFrequencyNew",
				request -> state.frequency);
	}
}
