// Stand-in for the audio/video call kit's team name provider.
package com.netease.nim.avchatkit.model;

public abstract class ITeamDataProvider {
    public abstract String getDisplayNameWithoutMe(String teamId, String account);

    public abstract String getTeamMemberDisplayName(String teamId, String account);
}
