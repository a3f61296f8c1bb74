/*
 * Supplier records kept in memory and read or written through Main.database, with a static cache
 * keyed by record number. getInstance fills the cache from the full supplier list when it is
 * empty, then serves ids from it, falling back to a single-record lookup. allSuppliers clears the
 * cache on every call, so the next getInstance reloads everything. The find-or-create helpers pair
 * a lookup with createNew, which takes a new record from the database, sets its minimums and saves
 * it with update; setters alter only the object until update is called.
 */
package branovik;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Supplier implements Comparable
{

  private int index;
  private String name, address1, address2, address3, address4, postcode, telephoneNumber, faxNumber, otherDetails,
          contactName, emailAddress;
  /**
   * Both minimums are kept as raw text; their getters hand back the text of Ruf.stringToInt's
   * result rather than the stored string.
   */
  private String minPacks, minCost;
  private boolean isDonor, isGiftAid, needsAnnualReport, isBlackListed;
  /**
   * Shared by every caller and keyed by index; getInstance fills it, while flushCache and
   * allSuppliers empty it.
   */
  private static Map<Integer, Supplier> supplierCache = new HashMap<>();

  Supplier(int recordNumber, String name, String address1, String address2,
          String address3, String address4, String postcode,
          String telephoneNumber, String faxNumber, String otherDetails,
          String minPacks, String minCost, String contactName, String emailAddress, boolean isDonor,
          boolean isGiftAid, boolean needsAnnualReport, boolean isBlackListed)
  {
    this.index = recordNumber;
    this.name = name;
    // These fields hold no null right after construction, but the setters can still store null;
    // name, minPacks and minCost are kept exactly as passed.
    this.address1 = address1 == null ? "" : address1;
    this.address2 = address2 == null ? "" : address2;
    this.address3 = address3 == null ? "" : address3;
    this.address4 = address4 == null ? "" : address4;
    this.postcode = postcode == null ? "" : postcode;
    this.telephoneNumber = telephoneNumber == null ? "" : telephoneNumber;
    this.faxNumber = faxNumber == null ? "" : faxNumber;
    this.otherDetails = otherDetails == null ? "" : otherDetails;
    this.minCost = minCost;
    this.minPacks = minPacks;
    this.contactName = contactName == null ? "" : contactName;
    this.emailAddress = emailAddress == null ? "" : emailAddress;
    this.isDonor = isDonor;
    this.isGiftAid = isGiftAid;
    this.needsAnnualReport = needsAnnualReport;
    this.isBlackListed = isBlackListed;
  }


  public static void flushCache()
  {
    supplierCache.clear();
  }

  public static Supplier getInstance(int recordNumber)
  {
    // An empty cache triggers a load of every supplier, so the first lookup after a flush reads
    // the full list; if the database returns none, that full read repeats on each call until some
    // record is cached.
    if (supplierCache.isEmpty())
    {
      for (Supplier s : Main.database.allSuppliers())
      {
        supplierCache.put(s.getIndex(), s);
      }
    }
    if (supplierCache.containsKey(recordNumber))
    {
      return supplierCache.get(recordNumber);
    }
    else
    {
      // On a cache miss, a supplier the database returns is cached under this id. Later calls for
      // the id skip the database until flushCache runs; an id it lacks is looked up again.
      Supplier supplier = Main.database.getSupplier(recordNumber);
      if (supplier != null)
      {
        supplierCache.put(recordNumber, supplier);
      }
      return supplier;
    }

  }

  public static Supplier getInstance(String supplierNameWithSupplierNumberAtEnd)
  {
    // The id is read from the last three characters, matching the ending getFullName produces; a
    // string shorter than three characters makes substring throw.
    return getInstance(Ruf.stringToInt(supplierNameWithSupplierNumberAtEnd.substring(supplierNameWithSupplierNumberAtEnd.length() - 3)));
  }

  public static List<Supplier> allSuppliers()
  {
    // Flushing here means the next getInstance rebuilds the cache from the database; the list
    // returned is a fresh database result, not the cached objects.
    flushCache();
    return Main.database.allSuppliers();
  }

  public static Map<String, Supplier> allSuppliersAsMap()
  {
    Map<String, Supplier> allSuppliers = new HashMap<>();
    for (Supplier s : allSuppliers())
    {
      // Keyed by name, so if two suppliers share a name, the one iterated last wins.
      allSuppliers.put(s.getName(), s);
    }
    return allSuppliers;
  }

  public static int noSuppliers()
  {
    return Main.database.noSuppliers();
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

  public String getFaxNumber()
  {
    return faxNumber;
  }

  public void setFaxNumber(String faxNumber)
  {
    this.faxNumber = faxNumber;
  }

  public int getIndex()
  {
    return index;
  }

  public void setIndex(int index)
  {
    this.index = index;
  }

  public String getMinCost()
  {
    return String.valueOf(Ruf.stringToInt(minCost));
  }

  public void setMinCost(String minCost)
  {
    this.minCost = minCost;
  }

  public String getMinPacks()
  {
    return String.valueOf(Ruf.stringToInt(minPacks));
  }

  public void setMinPacks(String minPacks)
  {
    this.minPacks = minPacks;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getOtherDetails()
  {
    return otherDetails;
  }

  public void setOtherDetails(String otherDetails)
  {
    this.otherDetails = otherDetails;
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

  public String getFullName()
  {
    // getFromIndexOrCreate(String) relies on this shape: the last three characters give the id and
    // dropping the last six removes the id plus the three-character " - " separator.
    return name + " - " + Ruf.nDigitString(index, 3);
  }

  public boolean isGiftAid()
  {
    return isGiftAid;
  }

  public void setGiftAid(boolean isGiftAid)
  {
    this.isGiftAid = isGiftAid;
  }

  public boolean needsAnnualReport()
  {
    return needsAnnualReport;
  }

  public void setNeedsAnnualReport(boolean needsAnnualReport)
  {
    this.needsAnnualReport = needsAnnualReport;
  }

  @Override
  public String toString()
  {
    // Donors are shown with their postcode appended, e.g. "Acme, AB1 2CD"; other suppliers show
    // the name only.
    if (isDonor)
    {
      return name + ", " + postcode;
    }
    return name;
  }

  @Override
  public boolean equals(Object object)
  {
    if (!(object instanceof Supplier))
    {
      return false;
    }
    // Identity rests on index alone, which matches hashCode, so two copies of a record with
    // different field values are equal.
    if (((Supplier) object).getIndex() == this.index)
    {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    int hash = 3;
    // For example, index 7 hashes to 97 * 3 + 7 = 298.
    hash = 97 * hash + this.index;
    return hash;
  }

  @Override
  public Supplier clone()
  {
    // The copy has the same index, so it equals the original and can be edited and saved through
    // update without touching the cached object.
    return new Supplier(index, name, address1, address2, address3, address4, postcode, telephoneNumber, faxNumber,
            otherDetails, minPacks, minCost, contactName, emailAddress, isDonor, isGiftAid, needsAnnualReport, isBlackListed);
  }

  public void update()
  {
    Main.database.saveUpdatedSupplier(this);
  }

  @Override
  public int compareTo(Object o)
  {
    Supplier supplier = (Supplier) o;
    // Ordering is by lower-cased name and ignores index, so two different records with the same
    // name compare as 0 while equals returns false.
    return name.toLowerCase().compareTo(supplier.getName().toLowerCase());
  }

  public List<String> getFullAddress()
  {
    List<String> list = new ArrayList<>();
    list.add(name);
    list.add(address1);
    list.add(address2);
    list.add(address3);
    list.add(address4);
    list.add(postcode);
    return list;
  }

  public static Supplier createNew(int supplierId, String name, int minPacks, int minCost)
  {
    // The database supplies the record and its id; the minimums are stored as text and only reach
    // the database through update.
    Supplier supplier = Main.database.createNewSupplier(supplierId, name);
    supplier.setMinPacks(String.valueOf(minPacks));
    supplier.setMinCost(String.valueOf(minCost));
    supplier.update();
    return supplier;
  }

  /**
   * This checks the name passed against all the existing suppliers names, and
   * creates a record if a match is not found.
   *
   * @param name
   */
  public static Supplier getInstanceFromNameOrCreate(String name)
  {
    for (Supplier s : allSuppliers())
    {
      // Names match case-insensitively; each call goes through allSuppliers and so also flushes
      // the cache.
      if (s.getName().toUpperCase().equals(name.toUpperCase()))
      {
        return s;
      }
    }
    // With no match, a record is created with id -1 and zero minimums.
    return Supplier.createNew(-1, name, 0, 0);
  }

  /**
   * Returns the supplier with the supplier id (last 3 digits of name) if there.
   * If supplier is not found, a new supplier is created with the required dets
   *
   * @param nameWithNumber
   */
  public static Supplier getFromIndexOrCreate(String nameWithNumber)
  {
    // An empty string yields null; a non-empty string shorter than three characters makes
    // substring throw.
    if (nameWithNumber.isEmpty())
    {
      return null;
    }
    int length = nameWithNumber.length();
    // For example, "Acme - 007" has length 10, giving id "007" here; if it is not found, the name
    // becomes substring(0, 4), "Acme".
    int supplierId = Ruf.stringToInt(nameWithNumber.substring(length - 3, length));
    Supplier supplier = Supplier.getInstance(supplierId);
    if (supplier == null)
    {
      supplier = createNew(supplierId, nameWithNumber.substring(0, length - 6), 0, 0);
    }
    return supplier;
  }

  /**
   * Returns the supplier with the supplier id if there.
   * If supplier is not found, a new supplier is created with the required dets
   *
   * @param supplierId
   */
  public static Supplier getFromIndexOrCreate(int supplierId)
  {
    Supplier supplier = Supplier.getInstance(supplierId);
    if (supplier == null)
    {
      // An unknown id is filled with this placeholder name so callers always get a record back.
      supplier = createNew(supplierId, "Unallocated supplier", 0, 0);
    }
    return supplier;

  }

  public boolean delete()
  {
    // The cache is not touched here, so getInstance can still return this object until the cache
    // is flushed.
    return Main.database.deleteSupplier(this);
  }

  public String getContactName()
  {
    return contactName;
  }

  public void setContactName(String contactName)
  {
    this.contactName = contactName;
  }

  public String getEmailAddress()
  {
    return emailAddress;
  }

  public void setEmailAddress(String emailAddress)
  {
    this.emailAddress = emailAddress;
  }
}
