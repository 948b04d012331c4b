/*
 * Holds per-user flags and a prompt version code as plain fields with defaults. The two
 * first-setup flags start true, the other flags false, and operationsPromptVersionCode starts at
 * 1. The accessors only read and write fields, with no validation.
 */
package com.obsalin.entity;

public class UserSetting {

    /**
     * Read-only here, since the class declares isAutoConnect but no setter.
     */
    private boolean autoConnect = false;

    /**
     * Both default to true, so they read true until a setter clears them.
     */
    private boolean isFirstSetupForShortcut = true;
    private boolean isFirstSetupForPandora = true;

    private boolean isDoNotShowIntro = false;

    public boolean isDoNotShowIntro() {
        return isDoNotShowIntro;
    }

    /**
     * The accessor names drop the field's is prefix, so field-based serializers such as Gson use
     * keys like isDoNotShowIntro, while bean-style tools see doNotShowIntro.
     */
    public void setDoNotShowIntro(boolean isDoNotShowIntro) {
        this.isDoNotShowIntro = isDoNotShowIntro;
    }

    /**
     * Starts at 1 rather than 0; the setter stores any int.
     */
    private int operationsPromptVersionCode = 1;
    private boolean isHideMainPublishCoverRedTag = false;
    private boolean isShowMainPublishTextRedDot = false;
    private boolean isHideAutoConnectRedDot = false;

    public boolean isHideMainPublishCoverRedTag() {
        return isHideMainPublishCoverRedTag;
    }

    public void setHideMainPublishCoverRedTag(boolean isHideMainPublishCoverRedTag) {
        this.isHideMainPublishCoverRedTag = isHideMainPublishCoverRedTag;
    }

    public boolean isShowMainPublishTextRedDot() {
        return isShowMainPublishTextRedDot;
    }

    public void setShowMainPublishTextRedDot(boolean isShowMainPublishTextRedDot) {
        this.isShowMainPublishTextRedDot = isShowMainPublishTextRedDot;
    }

    public boolean isHideAutoConnectRedDot() {
        return isHideAutoConnectRedDot;
    }

    public void setHideAutoConnectRedDot(boolean isHideAutoConnectRedDot) {
        this.isHideAutoConnectRedDot = isHideAutoConnectRedDot;
    }

    public boolean isFirstSetupForShortcut() {
        return isFirstSetupForShortcut;
    }

    public void setFirstSetupForShortcut(boolean isFirstSetupForShortcut) {
        this.isFirstSetupForShortcut = isFirstSetupForShortcut;
    }

    public boolean isFirstSetupForPandora() {
        return isFirstSetupForPandora;
    }

    public void setFirstSetupForPandora(boolean isFirstSetupForPandora) {
        this.isFirstSetupForPandora = isFirstSetupForPandora;
    }

    public int getOperationsPromptVersionCode() {
        return operationsPromptVersionCode;
    }

    public void setOperationsPromptVersionCode(int operationsPromptVersionCode) {
        this.operationsPromptVersionCode = operationsPromptVersionCode;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }
}
