// Stand-in for com.pelmetro.weibo.renren.bean.FeedParam (the fields of a Renren feed; not in this
// tree and not available from any registry).
package com.pelmetro.weibo.renren.bean;

/**
 * Each setter only stores its value in a private field that nothing in this class reads back.
 */
public class FeedParam {
	private int templateId;
	private String userMessage;
	private String userMessagePrompt;
	private String bodyGeneral;
	private String templateData;

	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}

	public void setUserMessage(String userMessage) {
		this.userMessage = userMessage;
	}

	public void setUserMessagePrompt(String userMessagePrompt) {
		this.userMessagePrompt = userMessagePrompt;
	}

	public void setBodyGeneral(String bodyGeneral) {
		this.bodyGeneral = bodyGeneral;
	}

	public void setTemplateData(String templateData) {
		this.templateData = templateData;
	}
}
