/*
 * Binds a bucket listing and its owner to a ListAllMyBucketsResult XML document, nesting each
 * bucket as a Bucket element inside a Buckets wrapper. FIELD access binds only the two fields, so
 * getBucketsNum is not written to XML.
 */
package com.xiaomi.infra.galaxy.fds.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ListAllMyBucketsResult", namespace = "http://s3.amazonaws.com/doc/2006-03-01/")
public class ListBucketResponse {
  @XmlElement(name = "Bucket")
  @XmlElementWrapper(name = "Buckets")
  private List<BucketMetadata> buckets = new ArrayList<BucketMetadata>();
  @XmlElement(name = "Owner")
  private OwnerBean owner;

  public ListBucketResponse() {
  }

  /**
   * Keeps the caller's list, so addBucket appends to it; a null list makes getBucketsNum and
   * addBucket throw NullPointerException.
   */
  public ListBucketResponse(OwnerBean owner, List<BucketMetadata> buckets) {
    this.owner = owner;
    this.buckets = buckets;
  }

  public List<BucketMetadata> getBuckets() {
    return buckets;
  }

  public int getBucketsNum() {
    return buckets.size();
  }

  public void setBuckets(List<BucketMetadata> buckets) {
    this.buckets = buckets;
  }

  public void addBucket(BucketMetadata bucketMetadata) {
    this.buckets.add(bucketMetadata);
  }

  public OwnerBean getOwner() {
    return owner;
  }

  public void setOwner(OwnerBean owner) {
    this.owner = owner;
  }
}
