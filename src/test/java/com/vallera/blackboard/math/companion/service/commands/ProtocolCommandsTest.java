/*
 * Checks that each companion protocol command serialises its fields with getCommand() and reads
 * them back through its String constructor. Replies and requests are told apart with isResponse(),
 * and error replies must keep their reason. The tests also cover filtering of the room list, the
 * flagging of malformed strings, token extraction and the JSON form of a user message. Each test
 * builds its own objects and no state is shared.
 */
package com.vallera.blackboard.math.companion.service.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** Each companion protocol command builds its message and parses it back into the same fields. */
public class ProtocolCommandsTest {

	@Test
	public void commandsParseBackWhatTheyBuild() {
		// A CreateRoom built from fields and parsed back is a request, not a response.
		CreateRoom create = new CreateRoom(new CreateRoom("Tab1", "Math", "pw").getCommand());
		assertFalse(create.isResponse());
		assertEquals("Tab1", create.getDeviceName());
		assertEquals("Math", create.getRoom());
		assertEquals("pw", create.getRoomPW());
		// A null password with a null error parses back as an empty string rather than null.
		assertEquals("", new CreateRoom(new CreateRoom("Tab1", "Math", null, null).getCommand()).getRoomPW());

		// A DeleteRoom with a null error parses back as a response.
		DeleteRoom delete = new DeleteRoom(new DeleteRoom("Tab1", "Math", null).getCommand());
		assertTrue(delete.isResponse());
		assertEquals("Math", delete.getRoom());
		assertEquals("Tab1", delete.getDeviceName());

		// The constructor takes MAC, IP and room in that order, and each getter has to return its
		// own argument.
		DiscoverStudent student = new DiscoverStudent(new DiscoverStudent("02:00", "192.0.2.5", "Math").getCommand());
		assertEquals("Math", student.getRoom());
		assertEquals("192.0.2.5", student.getIPAddress());
		assertEquals("02:00", student.getMACAddress());

		WakeUp wake = new WakeUp(new WakeUp("02:00", "Tab1").getCommand());
		assertEquals("Tab1", wake.getDeviceName());
		assertEquals("02:00", wake.getMACAddress());

		SynchroizeStudent sync = new SynchroizeStudent(new SynchroizeStudent("02:00", "Ann", "Math").getCommand());
		// The reply constructor takes device, room and MAC from the request and adds a message and
		// a timestamp. The parsed result is flagged as a response.
		SynchroizeStudent reply = new SynchroizeStudent(new SynchroizeStudent(sync, "scores", 42L).getCommand());
		assertTrue(reply.isResponse());
		assertEquals("Ann", reply.getDeviceName());
		assertEquals("Math", reply.getRoom());
		assertEquals("02:00", reply.getMACAddress());
		assertEquals("scores", reply.getMessage());
		assertEquals(42L, reply.getLastUpdated());

		// A JoinRoom can also be assembled one parameter at a time. A null password again comes
		// back as "".
		JoinRoom join = new JoinRoom();
		join.addRoomParameter("Math");
		join.addDeviceParameter("Teacher");
		join.addRoomPassWordParameter(null);
		join.addStudentDeviceParameter("Tab1");
		join.addStudentMACParameter("02:00");
		JoinRoom request = new JoinRoom(join.getCommand());
		assertEquals("Math", request.getRoom());
		assertEquals("Teacher", request.getDeviceName());
		assertEquals("", request.getPassWord());
		assertEquals("Tab1", request.getStudentDevice());
		assertEquals("02:00", request.getStudentMAC());
		// The four-argument form is the reply. With setError(null) it parses as an ACK with
		// ACK_ACCEPTED, and its third argument is what getRoom() returns.
		JoinRoom accept = new JoinRoom("02:00", "Tab1", "Teacher", "pw");
		accept.setError(null);
		JoinRoom accepted = new JoinRoom(accept.getCommand());
		assertTrue(accepted.isACK());
		assertEquals(JoinRoom.ACK_ACCEPTED, accepted.getACK());
		assertEquals("Teacher", accepted.getRoom());
		// When a join message has an IP but no student device, the device reads as "Unknown@"
		// followed by that IP.
		assertEquals("Unknown@192.0.2.5", new JoinRoom("C=JR||IP=192.0.2.5").getStudentDevice());

		// Every setter is checked, including the image path and the MAC address, through one build
		// and parse.
		UserMessage sent = new UserMessage();
		sent.setMessageBody("Well done");
		sent.setFrom("Ms Lee");
		sent.setTo("Ann");
		sent.setRoom("Math");
		sent.setTime(5L);
		sent.setImage("message_imgs/star.png");
		sent.addMACAddressParameter("02:00");
		UserMessage got = new UserMessage(sent.getCommand());
		assertEquals("Well done", got.getMessageBody());
		assertEquals("Ms Lee", got.getFrom());
		assertEquals("Ann", got.getTo());
		assertEquals("Math", got.getRoom());
		assertEquals(5L, got.getTimeSent());
		assertEquals("message_imgs/star.png", got.getImage());
		assertEquals("02:00", got.getMACAddress());
	}

	@Test
	public void roomListLeavesOutShortNamesWithoutEmptyEntries() {
		// The one-letter name "A" is dropped and the list is written with no empty slot, so the
		// wire form shows only the two names kept.
		DiscoverRoom rooms = new DiscoverRoom(new ArrayList<String>(Arrays.asList("Math", "A", "Art")));
		assertEquals("R=DR||G=[Math,Art]", rooms.getCommand());
		assertEquals(Arrays.asList("Math", "Art"), new DiscoverRoom(rooms.getCommand()).getRooms());
		// An empty room list parses back as null, not as an empty list.
		assertNull(new DiscoverRoom(new DiscoverRoom().getCommand()).getRooms());
	}

	@Test
	public void errorsAndMalformedMessagesAreFlagged() {
		// A non-null fourth argument marks the reply as an error.
		CreateRoom refused = new CreateRoom(new CreateRoom("Tab1", "Math", "pw", "Room exists").getCommand());
		assertTrue(refused.isError());
		assertTrue(new DeleteRoom(new DeleteRoom("Tab1", "Math", "No room").getCommand()).isError());
		assertTrue(new SynchroizeStudent(new SynchroizeStudent("02:00", "Ann", "Math", "Busy").getCommand()).isError());
		JoinRoom full = new JoinRoom("02:00", "Tab1", "Teacher", "pw");
		full.setError("Room full");
		assertTrue(new JoinRoom(full.getCommand()).isError());
		// A string that starts with an unrecognised key, a bare "C", or a null string must each be
		// flagged as an error rather than throw.
		assertTrue(new WakeUp("X=WU||D=Tab1").isError());
		assertTrue(new DiscoverStudent("C").isError());
		assertTrue(new DiscoverRoom((String) null).isError());
	}

	@Test
	public void errorRepliesKeepTheirReason() {
		CreateRoom refused = new CreateRoom(new CreateRoom("Tab1", "Math", "pw", "Room exists").getCommand());
		// An error reply still counts as a response and keeps its room as well as its reason.
		assertTrue(refused.isResponse());
		assertEquals("Math", refused.getRoom());
		assertEquals("Room exists", refused.getError());
		assertEquals("No room", new DeleteRoom(new DeleteRoom("Tab1", "Math", "No room").getCommand()).getError());
		SynchroizeStudent busy = new SynchroizeStudent(new SynchroizeStudent("02:00", "Ann", "Math", "Busy").getCommand());
		assertEquals("Busy", busy.getError());
		assertEquals("Ann", busy.getDeviceName());
		JoinRoom full = new JoinRoom("02:00", "Tab1", "Teacher", "pw");
		full.setError("Room full");
		// For JoinRoom the error text comes back through getACK(), not a separate getter.
		assertEquals("Room full", new JoinRoom(full.getCommand()).getACK());
	}

	@Test
	public void tokenIsTheTagAfterTheType() {
		// getToken returns the value of the leading key, here "JR" from "R=JR||G=Math".
		assertEquals("JR", ProtocolConstants.getToken("R=JR||G=Math"));
		assertEquals("M", ProtocolConstants.getToken(new UserMessage().getCommand()));
	}

	@Test
	public void userMessageRoundTripsThroughJson() {
		// The read flag is not part of getCommand(), so the JSON round trip is the only place
		// isRead() is checked.
		UserMessage m = new UserMessage();
		m.setMessageBody("Well done");
		m.setFrom("Ms Lee");
		m.setTo("Ann");
		m.setTime(7L);
		m.addMACAddressParameter("02:00");
		m.setRead(true);
		UserMessage back = new UserMessage(m.getJSONObject());
		// Equal command strings show that the JSON form carries every field the wire form does.
		assertEquals(m.getCommand(), back.getCommand());
		assertEquals("Well done", back.getMessageBody());
		assertEquals("Ms Lee", back.getFrom());
		assertEquals("Ann", back.getTo());
		assertEquals("02:00", back.getMACAddress());
		assertEquals(7L, back.getTimeSent());
		assertTrue(back.isRead());
	}
}
