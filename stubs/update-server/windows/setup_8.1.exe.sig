Stand-in signature of setup_8.1.exe: a placeholder, not a real signature.
