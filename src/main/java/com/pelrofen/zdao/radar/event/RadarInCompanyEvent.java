package com.pelrofen.zdao.radar.event;

/**
 * Posted when the channel pushes "radar_in_company": someone's radar found the user in a company,
 * so screens showing radar results refresh.
 */
public class RadarInCompanyEvent {
}
