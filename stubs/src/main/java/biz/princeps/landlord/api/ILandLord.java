// Stand-in for LandLord's API (the LandLord plugin is not available here): what the plugin offers
// to other plugins.
package biz.princeps.landlord.api;

public interface ILandLord {
    WGManager getWGManager();
}
