/*
 * Converts access control policies between an S3-style XML form and the internal
 * AccessControlPolicy. The from method parses an XML string into this class and
 * generateAccessControlPolicy turns it into the internal form, while the constructor taking an
 * AccessControlPolicy goes the other way for marshalling. Both directions copy ids, names and
 * permissions into new bean objects rather than sharing them. Group grants are dropped on the way
 * out, and grants read in are typed USER only when they carry a grantee, so a round trip keeps
 * just the user grants.
 */
package com.xiaomi.infra.galaxy.fds.xml;

import com.xiaomi.infra.galaxy.fds.model.AccessControlList;
import com.xiaomi.infra.galaxy.fds.result.AccessControlPolicy;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "AccessControlPolicy", namespace = "http://s3.amazonaws.com/doc/2006-03-01/")
public class S3AccessControlPolicy {
  @XmlElement(name = "Owner") private OwnerBean owner;
  @XmlElement(name = "Grant")
  @XmlElementWrapper(name = "AccessControlList")
  private List<GrantBean> accessControlList;

  public S3AccessControlPolicy(OwnerBean owner, List<GrantBean> accessControlList) {
    this.owner = owner;
    this.accessControlList = accessControlList;
  }

  /**
   * Builds a new JAXBContext on each call and feeds JAXB through a StAX reader; the root element
   * must be AccessControlPolicy in the class's namespace or unmarshalling throws, and every parse
   * error propagates to the caller.
   */
  public static S3AccessControlPolicy from(String xml) throws Exception {
    JAXBContext jaxbContext = JAXBContext.newInstance(S3AccessControlPolicy.class);
    Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
    // Parse without DTDs or external entities
    XMLInputFactory inputFactory = XMLInputFactory.newFactory();
    inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
    inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
    XMLStreamReader reader = inputFactory.createXMLStreamReader(new StringReader(xml));
    return (S3AccessControlPolicy) unmarshaller.unmarshal(reader);
  }

  /**
   * Expects policy to have a non-null owner and a non-null grant list, since both are dereferenced
   * without checks.
   */
  public S3AccessControlPolicy(AccessControlPolicy policy) {
    owner = new OwnerBean();
    owner.setId(policy.getOwner().getId());
    owner.setDisplayName(policy.getOwner().getDisplayName());
    accessControlList = new ArrayList<GrantBean>();
    for (com.xiaomi.infra.galaxy.fds.bean.GrantBean grant : policy.getAccessControlList()) {
      // Group grants have no form in this XML and are skipped; given a USER grant and a GROUP
      // grant, only the USER one becomes a Grant element.
      if (grant.getType() == AccessControlList.GrantType.GROUP) {
        continue;
      }
      GrantBean grantBean = new GrantBean();
      GranteeBean granteeBean = new GranteeBean();
      // A grant with no grantee still gets an empty GranteeBean whose id and display name stay
      // null.
      if (grant.getGrantee() != null) {
        granteeBean.setId(grant.getGrantee().getId());
        granteeBean.setDisplayName(grant.getGrantee().getDisplayName());
      }
      grantBean.setGrantee(granteeBean);
      grantBean.setPermission(grant.getPermission());
      accessControlList.add(grantBean);
    }
  }

  /**
   * A null owner or a null grant list leaves the matching field of the result null rather than
   * empty, while an empty grant list yields an empty list.
   */
  public AccessControlPolicy generateAccessControlPolicy() {
    AccessControlPolicy policy = new AccessControlPolicy();
    com.xiaomi.infra.galaxy.fds.bean.OwnerBean ownerBean =
        new com.xiaomi.infra.galaxy.fds.bean.OwnerBean();
    if (owner != null) {
      ownerBean.setId(owner.getId());
      ownerBean.setDisplayName(owner.getDisplayName());
      policy.setOwner(ownerBean);
    }
    if (accessControlList != null) {
      List<com.xiaomi.infra.galaxy.fds.bean.GrantBean> grants =
          new ArrayList<com.xiaomi.infra.galaxy.fds.bean.GrantBean>();
      for (GrantBean grantBean : accessControlList) {
        com.xiaomi.infra.galaxy.fds.bean.GrantBean grant =
            new com.xiaomi.infra.galaxy.fds.bean.GrantBean();
        com.xiaomi.infra.galaxy.fds.bean.GranteeBean granteeBean =
            new com.xiaomi.infra.galaxy.fds.bean.GranteeBean();
        // setType is called only when a grantee is present, so a grant without one keeps whatever
        // type the new internal bean starts with.
        if (grantBean.getGrantee() != null) {
          granteeBean.setId(grantBean.getGrantee().getId());
          granteeBean.setDisplayName(grantBean.getGrantee().getDisplayName());
          grant.setType(AccessControlList.GrantType.USER);
        }
        grant.setGrantee(granteeBean);
        grant.setPermission(grantBean.getPermission());
        grants.add(grant);
      }
      policy.setAccessControlList(grants);
    }
    return policy;
  }

  public OwnerBean getOwner() {
    return owner;
  }

  public void setOwner(OwnerBean owner) {
    this.owner = owner;
  }

  public List<GrantBean> getAccessControlList() {
    return accessControlList;
  }

  public void setAccessControlList(List<GrantBean> accessControlList) {
    this.accessControlList = accessControlList;
  }

  public S3AccessControlPolicy() {}
}
