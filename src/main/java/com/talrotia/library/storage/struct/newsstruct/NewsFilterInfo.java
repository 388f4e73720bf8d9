package com.talrotia.library.storage.struct.newsstruct;

/**
 * What a news search filters on: a headline keyword, a category type, the search target and the
 * codes whose related news are wanted.
 */
public class NewsFilterInfo {
	private CodeStruct codeStruct;
	private String keyword;
	private String target;
	private String type;

	public CodeStruct getCodeStruct() {
		return codeStruct;
	}

	public void setCodeStruct(CodeStruct codeStruct) {
		this.codeStruct = codeStruct;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
