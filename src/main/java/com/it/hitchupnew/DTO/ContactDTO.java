package com.it.hitchupnew.DTO;

/**
 * A contact offered for sharing or inviting (FacebookConnector fills it from the friends list):
 * status "1" when ticked in the share list, "0" otherwise.
 */
public class ContactDTO {

	String Id = "";
	String Image = "";
	String Name = "";
	String Status = "";
	String Description = "";

	/**
	 * Keep this order at call sites: id, image, name, status, description.
	 */
	public ContactDTO(String id, String image, String name, String status,
			String description) {
		super();
		Id = id;
		Image = image;
		Name = name;
		Status = status;
		Description = description;
	}

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getDescription() {
		return Description;
	}

}
