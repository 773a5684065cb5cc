package com.it.hitchupnew.DAO;

/**
 * Records an invitation sent to a friend (AdapterType says through which share list). Returns
 * {success, msg}, or null when there is no reply.
 */
public class InviteDAO {

	public String[] setInviteUser(String UserId, String FriendId, String AdapterType) {
		return ContactUsDAO.post("invite.php?method=inviteUser", "UserId", UserId, "FriendId", FriendId,
				"AdapterType", AdapterType);
	}
}
