package screens

/**
 * Marks an activity as the app's onboarding (intro) screen; IntroActivity implements it.
 */
interface OnboardingScreen
