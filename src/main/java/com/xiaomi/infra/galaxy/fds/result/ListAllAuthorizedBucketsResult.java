/*
 * Wraps a list of buckets as a JAXB root element, bound through its getter and setter. The list is
 * raw, so its element type is not fixed here.
 */
package com.xiaomi.infra.galaxy.fds.result;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ListAllAuthorizedBucketsResult {

  private List buckets;

  public ListAllAuthorizedBucketsResult() {
  }

  public ListAllAuthorizedBucketsResult(List buckets) {
    this.buckets = buckets;
  }

  public List getBuckets() {
    return buckets;
  }

  public void setBuckets(List buckets) {
    this.buckets = buckets;
  }
}
