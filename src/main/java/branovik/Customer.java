/*
 * Holds one customer record, keyed by the record number the database supplies, with create, update
 * and delete passed on to Main.database. Equality and hashCode use only the index, while compareTo
 * orders by case-insensitive name. So two customers with the same name and different indexes
 * compare as 0 but are not equal. toString gives the name, so lists and combos show customers by
 * name. The setters store what they are given, so only the constructor turns null into "".
 */
package branovik;

public class Customer implements Comparable
{

  /**
   * Set only by the constructor and never changed, which keeps equals and hashCode stable while a
   * customer sits in a hash set or map.
   */
  private int index;
  private String name, address1, address2, address3, address4, postcode, telephoneNumber, emailAddress, otherDetails,
          custom1, custom2;

  /**
   * Package-private, so customers are built only by code in this package, such as the database
   * layer.
   */
  Customer(int recordNumber, String name, String address1, String address2,
          String address3, String address4, String postcode,
          String telephoneNumber, String emailAddress, String otherDetails,
          String custom1, String custom2)
  {
    this.index = recordNumber;
    this.name = name;
    // Every field but the name becomes "" when null.
    this.address1 = address1 == null ? "" : address1;
    this.address2 = address2 == null ? "" : address2;
    this.address3 = address3 == null ? "" : address3;
    this.address4 = address4 == null ? "" : address4;
    this.postcode = postcode == null ? "" : postcode;
    this.telephoneNumber = telephoneNumber == null ? "" : telephoneNumber;
    this.emailAddress = emailAddress == null ? "" : emailAddress;
    this.otherDetails = otherDetails == null ? "" : otherDetails;
    this.custom1 = custom1 == null ? "" : custom1;
    this.custom2 = custom2 == null ? "" : custom2;
  }

  public int getIndex()
  {
    return index;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getAddress1()
  {
    return address1;
  }

  public void setAddress1(String address1)
  {
    this.address1 = address1;
  }

  public String getAddress2()
  {
    return address2;
  }

  public void setAddress2(String address2)
  {
    this.address2 = address2;
  }

  public String getAddress3()
  {
    return address3;
  }

  public void setAddress3(String address3)
  {
    this.address3 = address3;
  }

  public String getAddress4()
  {
    return address4;
  }

  public void setAddress4(String address4)
  {
    this.address4 = address4;
  }

  public String getPostcode()
  {
    return postcode;
  }

  public void setPostcode(String postcode)
  {
    this.postcode = postcode;
  }

  public String getTelephoneNumber()
  {
    return telephoneNumber;
  }

  public void setTelephoneNumber(String telephoneNumber)
  {
    this.telephoneNumber = telephoneNumber;
  }

  public String getEmailAddress()
  {
    return emailAddress;
  }

  public void setEmailAddress(String emailAddress)
  {
    this.emailAddress = emailAddress;
  }

  public String getOtherDetails()
  {
    return otherDetails;
  }

  public void setOtherDetails(String otherDetails)
  {
    this.otherDetails = otherDetails;
  }

  /**
   * Returns custom1; the setter below writes the same field.
   */
  public String getCustomField()
  {
    return custom1;
  }

  public void setCustomField(String custom1)
  {
    this.custom1 = custom1;
  }

  public String getCustom2Field()
  {
    return custom2;
  }

  public void setCustom2Field(String custom2)
  {
    this.custom2 = custom2;
  }

  @Override
  public String toString()
  {
    return name;
  }

  @Override
  public boolean equals(Object object)
  {
    // Equality depends on the index alone, which matches hashCode.
    if (!(object instanceof Customer))
    {
      return false;
    }
    return ((Customer) object).getIndex() == this.index;
  }

  @Override
  public int hashCode()
  {
    int hash = 5;
    // For example, index 3 gives 97 * 5 + 3 = 488.
    hash = 97 * hash + this.index;
    return hash;
  }

  @Override
  public int compareTo(Object o)
  {
    // Any argument that is not a Customer causes a ClassCastException here.
    Customer customer = (Customer) o;
    // Both names must be non-null. Lower-casing puts "alpha" before "Beta", whereas a plain
    // comparison would put "Beta" first because upper-case letters sort before lower-case ones.
    return name.toLowerCase().compareTo(customer.getName().toLowerCase());
  }

  public static Customer createNew(String name, String address1, String address2, String address3, String address4,
          String postcode, String telephoneNumber, String emailAddress, String otherDetails, String custom1, String custom2)
  {
    // The returned Customer, including its index, comes from the database call.
    return Main.database.createNewCustomer(name, address1, address2, address3, address4, postcode, telephoneNumber,
            emailAddress, otherDetails, custom1, custom2);
  }

  public void update()
  {
    // Writes the current field values, so it is called after the setters have been applied.
    Main.database.saveUpdatedCustomer(this);
  }

  /**
   * False when sales invoices still refer to this customer, or when the file could not be
   * written.
   */
  public boolean delete()
  {
    return Main.database.deleteCustomer(this);
  }
}
