/*
 * Stand-in (test scope only): part of the in-memory alarm server behind ShadowNetCore (see Sim).
 * The operators' accounts: their records (StructClubUserInfoEx1), registration by an SMS code,
 * and the password sent by SMS. Codes and passwords go to Sim.sms, the server's SMS outbox.
 */
package standin;

import com.tech.struct.StructClubUserInfoEx1;
import com.tech.struct.StructClubUserInfoSand;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class Accounts {
	/** Acks: the request is refused (not the admin login, unknown operator, wrong code...). */
	static final int ACK_FAIL = -1;
	/** A code was already sent to that phone. */
	static final int ACK_SENT = -3;
	/** Registration: the phone already has an account. */
	static final int ACK_EXISTS = -2;

	/** The registration codes sent and not yet used, by phone. */
	private static final Map<String, String> s_codes = new HashMap<String, String>();
	private static final Random s_random = new Random();

	private Accounts() {
	}

	/** Back to an empty state (Sim.reset). */
	static void reset() {
		s_codes.clear();
	}

	// ---- what a run or a test does outside the app ----

	/** The last SMS the server sent to a phone, or null. */
	public static String smsTo(String phone) {
		synchronized (Sim.class) {
			return Sim.sms.get(phone);
		}
	}

	/** The registration code in the last SMS sent to a phone, or null. */
	public static String codeSentTo(String phone) {
		String sms = smsTo(phone);
		return sms == null ? null : sms.replaceAll("\\D", "");
	}

	// ---- requests ----

	/** 0x10B5: ack and the operator's record; an unknown operator gets a non-zero ack and an empty record. */
	static int NMGetOperatorInfo(long lHandle, String zUserName) {
		final StructClubUserInfoEx1 rec = new StructClubUserInfoEx1();
		final int ack;
		synchronized (Sim.class) {
			Sim.Handle h = Sim.handle(lHandle);
			Sim.Operator o = Sim.operators.get(zUserName);
			if (h == null || h.login == null || o == null) {
				ack = ACK_FAIL;
			} else {
				ack = 0;
				rec.setUserID(o.id);
				rec.setPsw(o.psw);
				rec.setUserName(o.userName);
				rec.setLinkName1(o.linkName1);
				rec.setLinkPhone1(o.linkPhone1);
				rec.setLinkMobile1(o.linkMobile1);
				rec.setAddress1(o.address1);
				rec.setEmail(o.email);
				rec.setLinkName2(o.linkName2);
				rec.setLinkMobile2(o.linkMobile2);
				rec.setAddress2(o.address2);
			}
		}
		Sim.reply(lHandle, 0x10B5, new Sim.Payload() {
			public void write(DataOutput out) throws IOException {
				out.writeInt(ack);
				out.write(rec.getByteArrayOutputStream().toByteArray());
			}
		});
		return 0;
	}

	/** 0x1189: the operator's password goes by SMS to its phone (its ID); unknown phone: non-zero ack. */
	static int NMGetPassword(long lHandle, String zUserName) {
		int ack;
		synchronized (Sim.class) {
			Sim.Operator o = Sim.operators.get(zUserName);
			if (o == null) {
				ack = ACK_FAIL;
			} else {
				Sim.sms.put(zUserName, "Your password is " + o.psw);
				ack = 0;
			}
		}
		Sim.ack(lHandle, 0x1189, ack);
		return 0;
	}

	/** 0x1183: on the service's admin login, a code goes by SMS to the phone; -3 once one was sent. */
	static int NMGetRandCode(long lHandle, String strMac) {
		int ack;
		synchronized (Sim.class) {
			if (!isAdmin(lHandle)) {
				ack = ACK_FAIL;
			} else if (s_codes.containsKey(strMac)) {
				ack = ACK_SENT;
			} else {
				String code = String.format("%06d", s_random.nextInt(1000000));
				s_codes.put(strMac, code);
				Sim.sms.put(strMac, "Your verification code is " + code);
				ack = 0;
			}
		}
		Sim.ack(lHandle, 0x1183, ack);
		return 0;
	}

	/** 0x10B2: the logged-in operator's record is kept as sent. */
	static int NMModifyOperatorInfo(long lHandle, byte[] szBuff, int szBuffLength) {
		StructClubUserInfoEx1 rec = new StructClubUserInfoEx1();
		int ack;
		try {
			rec.readObject(szBuff);
			synchronized (Sim.class) {
				Sim.Handle h = Sim.handle(lHandle);
				Sim.Operator o = Sim.operators.get(rec.getUserID());
				if (h == null || o == null || !o.id.equals(h.login)) {
					ack = ACK_FAIL;
				} else {
					o.psw = rec.getPsw();
					o.userName = rec.getUserName();
					o.linkName1 = rec.getLinkName1();
					o.linkPhone1 = rec.getLinkPhone1();
					o.linkMobile1 = rec.getLinkMobile1();
					o.address1 = rec.getAddress1();
					o.email = rec.getEmail();
					o.linkName2 = rec.getLinkName2();
					o.linkMobile2 = rec.getLinkMobile2();
					o.address2 = rec.getAddress2();
					ack = 0;
				}
			}
		} catch (IOException e) {
			ack = ACK_FAIL;
		}
		Sim.ack(lHandle, 0x10B2, ack);
		return 0;
	}

	/**
	 * 0x1184: ack and the record. A new phone with the code sent to it becomes an operator; a
	 * wrong code or an existing phone is refused.
	 */
	static int NMRegisterMultiOperator(long lHandle, byte[] szBuff, int szBuffLength) {
		final StructClubUserInfoSand rec = new StructClubUserInfoSand();
		final int ack;
		int result;
		try {
			rec.readObject(szBuff);
			synchronized (Sim.class) {
				String id = rec.getUserID();
				String code = s_codes.get(id);
				if (!isAdmin(lHandle) || code == null || !code.equals(rec.getRandomCode())) {
					result = ACK_FAIL;
				} else if (Sim.operators.containsKey(id)) {
					result = ACK_EXISTS;
				} else {
					s_codes.remove(id);
					Sim.Operator o = Sim.addOperator(id, rec.getPsw());
					o.userName = rec.getUserName();
					o.linkName1 = rec.getLinkName1();
					o.linkMobile1 = rec.getLinkMobile1();
					o.address1 = rec.getAddress1();
					result = 0;
				}
			}
		} catch (IOException e) {
			result = ACK_FAIL;
		}
		ack = result;
		Sim.reply(lHandle, 0x1184, new Sim.Payload() {
			public void write(DataOutput out) throws IOException {
				out.writeInt(ack);
				out.write(rec.getByteArrayOutputStream().toByteArray());
			}
		});
		return 0;
	}

	private static boolean isAdmin(long lHandle) {
		Sim.Handle h = Sim.handle(lHandle);
		return h != null && Sim.settings.getProperty("admin.id").equals(h.login);
	}
}
