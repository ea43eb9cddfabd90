/*
 * Holds the text of one guide entry as thirteen public String fields, each with a getter and
 * setter pair. There is no explicit constructor, so a new instance has every field null until it
 * is set directly or through its setter. Nothing is validated or converted on the way in or out.
 */
package cn.com.evsaria.obh.entity;

public class GuideItemInfo {
	public String idMobileDo;
	public String approveName; // 办事事项名称
	public String unitName; // 办理部门名称
	/**
	 * Stored as text, so no date format is checked or parsed here.
	 */
	public String createDate; // 发布日期
	/**
	 * Kept as a String, so leading zeros and separators in a phone number survive unchanged.
	 */
	public String reqTel;//监督电话
	public String person; // 事项类型
	public String applyRange;// 办事对象
	/**
	 * recVec and lawGist carry no inline label; like the other fields they are stored as given.
	 */
	public String recVec;
	public String process; // 办事流程
	public String timeVec; // 办理时限
	public String manageAddr; // 办公地址
	public String approveAim; // 办理依据
	public String lawGist;

	public String getApproveName() {
		return approveName;
	}

	public void setApproveName(String approveName) {
		this.approveName = approveName;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getReqTel() {
		return reqTel;
	}

	public void setReqTel(String reqTel) {
		this.reqTel = reqTel;
	}
	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getApplyRange() {
		return applyRange;
	}

	public void setApplyRange(String applyRange) {
		this.applyRange = applyRange;
	}

	public String getRecVec() {
		return recVec;
	}

	public void setRecVec(String recVec) {
		this.recVec = recVec;
	}

	public String getProcess() {
		return process;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	public String getTimeVec() {
		return timeVec;
	}

	public void setTimeVec(String timeVec) {
		this.timeVec = timeVec;
	}

	public String getManageAddr() {
		return manageAddr;
	}

	public void setManageAddr(String manageAddr) {
		this.manageAddr = manageAddr;
	}

	public String getApproveAim() {
		return approveAim;
	}

	public void setApproveAim(String approveAim) {
		this.approveAim = approveAim;
	}

	public String getLawGist() {
		return lawGist;
	}

	public void setLawGist(String lawGist) {
		this.lawGist = lawGist;
	}

	/**
	 * These accessors come last, although the field is declared first; the order has no effect on
	 * behaviour.
	 */
	public String getIdMobileDo() {
		return idMobileDo;
	}

	public void setIdMobileDo(String idMobileDo) {
		this.idMobileDo = idMobileDo;
	}
}
