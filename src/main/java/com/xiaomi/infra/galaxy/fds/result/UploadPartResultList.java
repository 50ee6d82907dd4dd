/*
 * Collects upload part results into one list that JAXB can marshal as a root element.
 */
package com.xiaomi.infra.galaxy.fds.result;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class UploadPartResultList {
  /**
   * Starts as an empty list so addUploadPartResult works on a no-argument instance; the list
   * constructor and the setter replace it with the caller's own list, which later adds then
   * modify.
   */
  private List<UploadPartResult> uploadPartResultList = new ArrayList<UploadPartResult>();

  public UploadPartResultList () {
  }

  public UploadPartResultList (List<UploadPartResult> uploadPartResultList) {
    this.uploadPartResultList = uploadPartResultList;
  }

  public List<UploadPartResult> getUploadPartResultList() {
    return uploadPartResultList;
  }

  public void setUploadPartResultList(List<UploadPartResult> uploadPartResultList) {
    this.uploadPartResultList = uploadPartResultList;
  }

  public void addUploadPartResult(UploadPartResult uploadPartResult) {
    this.uploadPartResultList.add(uploadPartResult);
  }
}
