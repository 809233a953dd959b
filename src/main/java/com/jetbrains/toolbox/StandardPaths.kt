package com.jetbrains.toolbox

import java.io.File

operator fun File.div(path: String) = File(this, path)
