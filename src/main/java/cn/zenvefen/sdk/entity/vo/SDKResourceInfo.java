/*
 * A mutable resource descriptor whose version, file name and update time are all set through
 * setters after construction.
 */
package cn.zenvefen.sdk.entity.vo;

/**
 * SDK资源信息（版本、文件名称、更新时间）
 */
public class SDKResourceInfo {
	private int version;
	private String filename;
	/**
	 * updateTime is a long, wide enough for millisecond timestamps.
	 */
	private long updateTime;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
